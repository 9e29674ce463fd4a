package fr.lanretor.concordance;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import concord.recherche.Correspondance;
import concord.recherche.GestionRecherche;
import concord.recherche.Verset;

import java.util.List;

/** Fragment correspondant à un chapitre du texte biblique, lu à partir du <code>BibleAdapter</code>. */
public class ChapitreFragment extends Fragment{
	/**
	 * Filled by update(), which onCreate calls before onCreateView reads it; a later update() also
	 * refreshes the view.
	 */
	String contenu;
	
	public static ChapitreFragment newInstance(int position) {
		ChapitreFragment frag = new ChapitreFragment();
		Bundle args = new Bundle();
		args.putInt("pos", position);
		frag.setArguments(args);
		return frag;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		update();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.content_fragment, container, false);
		TextView vue = view.findViewById(R.id.lect);
		vue.setMovementMethod(LinkMovementMethod.getInstance());
		// Les liens gardent la couleur du texte.
		vue.setLinkTextColor(vue.getCurrentTextColor());
		vue.setText(Html.fromHtml(contenu), TextView.BufferType.NORMAL);	
		return view;
	}
	
	/** Met à jour le contenu de ce fragment par lecture du chapitre
	 * correspondant à sa position.
	 */
	public void update() {
		// If the argument is missing, position 0 is used.
		int position=getArguments().getInt("pos", 0);
		Log.w("d", "update "+position);
		// The value is split as book*150 + (chap - 1). For example, 2722 gives book 18 and chapter
		// 23.
		int liv=MainActivity.getChapitre(position)/150; // Correspond à l'index du livre
		int chap=MainActivity.getChapitre(position)%150+1;
		// Un Psaume avec titre commence au verset 0 (le titre), les autres chapitres au verset 1.
		Verset vd=new Verset(liv, chap, liv==MainActivity.IND_PSAUMES && MainActivity.titrePsaumes.contains(chap)?0:1);
		Verset vf=new Verset(liv, chap, 176);
		List<Correspondance> lis=GestionRecherche.lecture(vd, vf);
		// The fragment must be attached to a MainActivity, because getActivity() is cast without a
		// check.
		contenu=((MainActivity)getActivity()).getResultatLecture(lis);
		// Une vue déjà créée affiche le nouveau contenu.
		if (getView() != null) ((TextView) getView().findViewById(R.id.lect)).setText(Html.fromHtml(contenu), TextView.BufferType.NORMAL);
	}

}

package fr.lanretor.concordance;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import concord.recherche.Correspondance;
import concord.recherche.GestionRecherche;
import concord.recherche.Livres;
import concord.recherche.Options;
import concord.recherche.Verset;
import concord.texte.Bible;
import concord.texte.UtilTexte;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Écran principal : saisie des termes, options, zone de recherche, résultats et lecture des chapitres. */
public class MainActivity extends FragmentActivity {
	/** Index du livre des Psaumes */
	public static final int IND_PSAUMES = Bible.IND_PSAUMES;

	/** Les Psaumes dont le verset 0 est le titre */
	public static final Set<Integer> titrePsaumes = Bible.titrePsaumes;

	/** Un terme saisi : une expression entre «"» (gardant un «-» devant), ou ce qui est entre deux espaces */
	private static final Pattern TERME = Pattern.compile("(-?)\"([^\"]*)\"|(\\S+)");

	/** Les termes trouvés par la recherche courante : pour chaque verset, leurs débuts et fins */
	private final Map<Verset, TreeMap<Integer, Integer>> trouves = new HashMap<Verset, TreeMap<Integer, Integer>>();

	private EditText termes;
	private TextView resultat;
	private View zoneResultat;
	private ViewPager pager;
	private BibleAdapter adapter;
	private Spinner livreDebut, chapDebut, livreFin, chapFin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		termes = findViewById(R.id.termes);
		resultat = findViewById(R.id.resultat);
		zoneResultat = findViewById(R.id.zone_resultat);
		pager = findViewById(R.id.pager);
		livreDebut = findViewById(R.id.livre_debut);
		chapDebut = findViewById(R.id.chap_debut);
		livreFin = findViewById(R.id.livre_fin);
		chapFin = findViewById(R.id.chap_fin);

		findViewById(R.id.rechercher).setOnClickListener(v -> rechercher());
		termes.setOnKeyListener((v, code, event) -> {
			if (code != KeyEvent.KEYCODE_ENTER)
				return false;
			if (event.getAction() == KeyEvent.ACTION_DOWN)
				rechercher();
			return true;
		});
		findViewById(R.id.afficher_options).setOnClickListener(v -> findViewById(R.id.options).setVisibility(View.VISIBLE));
		resultat.setMovementMethod(new MouvementVersets());
		initZone(livreDebut, chapDebut);
		initZone(livreFin, chapFin);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != R.id.aide)
			return super.onOptionsItemSelected(item);
		afficheResultat(Html.fromHtml(Aide.getAide()));
		return true;
	}

	/** Remplit le choix des livres ; le choix d'un livre remplit celui de ses chapitres. */
	private void initZone(Spinner livre, final Spinner chap) {
		List<Object> livres = new ArrayList<Object>(Livres.getLivres());
		livres.add(0, getString(R.string.aucun));
		livre.setAdapter(new ArrayAdapter<Object>(this, android.R.layout.simple_spinner_item, livres));
		livre.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				List<Object> chapitres = new ArrayList<Object>();
				chapitres.add(getString(R.string.livre_entier));
				if (position > 0)
					for (int c = 1; c <= Livres.getLivres().get(position - 1).getNbChap(); c++)
						chapitres.add(c);
				chap.setAdapter(new ArrayAdapter<Object>(MainActivity.this, android.R.layout.simple_spinner_item, chapitres));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
	}

	/**
	 * Borne de la zone : le premier verset (debut) ou le dernier du livre ou du chapitre choisi,
	 * null si aucun livre n'est choisi.
	 */
	private static Verset getBorne(Spinner livre, Spinner chap, boolean debut) {
		if (!(livre.getSelectedItem() instanceof Livres.Livre))
			return null;
		Livres.Livre l = (Livres.Livre) livre.getSelectedItem();
		int c = chap.getSelectedItemPosition(); // 0 : tout le livre
		if (!debut)
			return new Verset(l.getIndex(), c > 0 ? c : l.getNbChap(), 176);
		c = Math.max(c, 1);
		return new Verset(l.getIndex(), c, GestionRecherche.premVerset(l.getIndex(), c));
	}

	private boolean coche(int id) {
		return ((CheckBox) findViewById(id)).isChecked();
	}

	/** Le nombre saisi, ou null (la valeur par défaut d'Options) si rien n'est saisi */
	private Integer nombre(int id) {
		String texte = ((EditText) findViewById(id)).getText().toString().trim();
		return texte.isEmpty() ? null : Integer.valueOf(texte);
	}

	/** Lance la recherche des termes saisis, ou la lecture de la zone s'il n'y en a pas. */
	private void rechercher() {
		List<String> liste = new ArrayList<String>();
		Matcher m = TERME.matcher(termes.getText());
		while (m.find())
			liste.add(m.group(3) != null ? m.group(3) : m.group(1) + m.group(2));
		Verset debut = getBorne(livreDebut, chapDebut, true);
		Verset fin = getBorne(livreFin, chapFin, false);
		trouves.clear();
		SpannableStringBuilder texte = new SpannableStringBuilder();
		if (liste.isEmpty()) {
			List<Correspondance> lecture = GestionRecherche.lecture(debut, fin);
			if (lecture == null)
				texte.append(getString(R.string.rien));
			else
				ajouteVersets(texte, lecture);
		} else {
			Options rech;
			try {
				rech = new Options((coche(R.id.casse) ? Options.VERIF_TXT_CASSE : 0)
						+ (coche(R.id.accents) ? Options.VERIF_TXT_ACCENT : 0)
						+ (coche(R.id.ponctuation) ? Options.VERIF_TXT_PONCTUATION : 0),
						(coche(R.id.debut_mot) ? Options.VERIF_PLACE_DEBUT : 0) + (coche(R.id.fin_mot) ? Options.VERIF_PLACE_FIN : 0),
						coche(R.id.un_des_termes), coche(R.id.ordre), nombre(R.id.plage), nombre(R.id.nb_max), debut, fin, liste);
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e); // UTF-8 est toujours disponible
			}
			List<List<Correspondance>> resultats = new ArrayList<List<Correspondance>>();
			List<List<Correspondance>> reponse = GestionRecherche.recherche(rech);
			if (reponse != null)
				for (List<Correspondance> res : reponse)
					if (!res.isEmpty())
						resultats.add(res);
			// Une référence (premier terme commençant par «=») n'a rien recherché dans ses versets.
			boolean citation = liste.get(0).startsWith("=");
			if (!citation)
				for (List<Correspondance> res : resultats)
					for (Correspondance c : res)
						marque(rech, c);
			texte.append(getString(R.string.nb_resultats, resultats.size()));
			for (List<Correspondance> res : resultats) {
				Verset premier = res.get(0).getVerset(), dernier = premier;
				for (Correspondance c : res) {
					if (c.getVerset().compareTo(premier) < 0)
						premier = c.getVerset();
					if (c.getVerset().compareTo(dernier) > 0)
						dernier = c.getVerset();
				}
				texte.append("\n\n").append(premier.toString());
				ajouteVersets(texte, citation ? res : GestionRecherche.lecture(premier, dernier));
			}
		}
		afficheResultat(texte);
		if (adapter != null) {
			adapter.setNouvelleRecherche();
			adapter.notifyDataSetChanged();
		}
	}

	/** Retient, pour la mise en gras, le terme recherché qui se trouve à la position de la correspondance. */
	private void marque(Options rech, Correspondance c) {
		Verset v = c.getVerset();
		String suite = UtilTexte.normaliseTerme(v.getContenuVerset().substring(c.getPosition()), false, false, false);
		for (int i : rech.getIndicesARechercher()) {
			String terme = rech.getTermeRecherche(i);
			if (suite.startsWith(UtilTexte.normaliseTerme(terme, false, false, false))) {
				if (!trouves.containsKey(v))
					trouves.put(v, new TreeMap<Integer, Integer>());
				trouves.get(v).put(c.getPosition(), v.positionFinMot(terme, c.getPosition()));
				return;
			}
		}
	}

	/** Ajoute chaque verset (son numéro puis son texte), sur sa ligne, double-cliquable. */
	private void ajouteVersets(SpannableStringBuilder texte, List<Correspondance> lis) {
		for (Correspondance c : lis) {
			if (texte.length() > 0)
				texte.append('\n');
			int debut = texte.length();
			texte.append(Html.fromHtml(getVersetHtml(c.getVerset())));
			texte.setSpan(new VersetClicable(c.getVerset()), debut, texte.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/** Le numéro du verset puis son texte, les termes trouvés par la recherche courante en gras */
	private String getVersetHtml(Verset v) {
		String contenu = v.getContenuVerset();
		StringBuilder html = new StringBuilder().append(v.getVerset()).append(' ');
		int cour = 0;
		if (trouves.containsKey(v))
			for (Map.Entry<Integer, Integer> t : trouves.get(v).entrySet()) {
				int debut = Math.max(cour, t.getKey());
				int fin = Math.max(debut, t.getValue());
				html.append(contenu, cour, debut).append("<b>").append(contenu, debut, fin).append("</b>");
				cour = fin;
			}
		return html.append(contenu.substring(cour)).toString();
	}

	/**
	 * Retourne le HTML des versets : pour chacun son numéro puis son texte, les termes trouvés
	 * par la recherche courante en gras.
	 */
	public String getResultatLecture(List<Correspondance> lis) {
		StringBuilder html = new StringBuilder();
		for (Correspondance c : lis)
			html.append(getVersetHtml(c.getVerset())).append("<br>");
		return html.toString();
	}

	private void afficheResultat(CharSequence texte) {
		resultat.setText(texte);
		pager.setVisibility(View.GONE);
		zoneResultat.setVisibility(View.VISIBLE);
	}

	/**
	 * Retourne livre*150 + (chapitre - 1) du chapitre à la position donnée du pager, les chapitres
	 * étant comptés livre après livre ; au-delà du dernier chapitre du texte, son dernier chapitre.
	 */
	public static int getChapitre(int position) {
		int reste = position;
		Livres.Livre livre = null;
		for (Livres.Livre l : Livres.getLivres()) {
			livre = l;
			if (reste < l.getNbChap())
				return l.getIndex() * 150 + reste;
			reste -= l.getNbChap();
		}
		return livre.getIndex() * 150 + livre.getNbChap() - 1;
	}

	/** Position dans le pager du chapitre du verset (l'inverse de getChapitre) */
	private static int getPositionChapitre(Verset verset) {
		int position = 0;
		for (Livres.Livre l : Livres.getLivres()) {
			if (l.getIndex() == verset.getLivre())
				break;
			position += l.getNbChap();
		}
		return position + verset.getChapitre() - 1;
	}

	/** Remplace la zone de résultat par la lecture du chapitre du verset. */
	private void ouvreChapitre(Verset verset) {
		if (adapter == null) {
			adapter = new BibleAdapter(getSupportFragmentManager());
			pager.setAdapter(adapter);
		}
		zoneResultat.setVisibility(View.GONE);
		pager.setVisibility(View.VISIBLE);
		pager.setCurrentItem(getPositionChapitre(verset), false);
	}

	/** Un verset de la zone de résultat : un double clic ou une pression longue ouvre son chapitre. */
	private class VersetClicable extends LongClickableSpan {
		private final Verset verset;
		private long dernierClic;

		VersetClicable(Verset verset) {
			this.verset = verset;
		}

		@Override
		public void onClick(View widget) {
			long maintenant = SystemClock.uptimeMillis();
			if (dernierClic > 0 && maintenant - dernierClic <= ViewConfiguration.getDoubleTapTimeout())
				ouvreChapitre(verset);
			dernierClic = maintenant;
		}

		@Override
		public void onLongClick(View widget) {
			ouvreChapitre(verset);
		}

		/** Le verset garde l'aspect du texte. */
		@Override
		public void updateDrawState(TextPaint ds) {}
	}

	/** LinkMovementMethod qui passe aussi la pression longue sur un verset à son onLongClick. */
	private static class MouvementVersets extends LinkMovementMethod {
		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP
					&& event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout()) {
				Layout layout = widget.getLayout();
				int ligne = layout.getLineForVertical((int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY());
				int offset = layout.getOffsetForHorizontal(ligne, event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX());
				LongClickableSpan[] versets = buffer.getSpans(offset, offset, LongClickableSpan.class);
				if (versets.length > 0) {
					versets[0].onLongClick(widget);
					return true;
				}
			}
			return super.onTouchEvent(widget, buffer, event);
		}
	}
}

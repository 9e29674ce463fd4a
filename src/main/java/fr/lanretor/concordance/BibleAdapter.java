package fr.lanretor.concordance;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

/** PagerAdapter du view pager de la fenêtre de lecture de la Bible.
 *  <p>
 *  L'argument pos des ChapitreFragment est donc leur position dans le viewpage,
 *  et le chapitre correspondant est obtenu par MainActivity.getChapitre(pos).
 *  </p>
 */
public class BibleAdapter extends FragmentStatePagerAdapter{
	// Flag indiquant si une nouvelle recherche est faite
    private static boolean nouveau = true;

    public BibleAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
    	// Un fragment par position dans le pager
        return ChapitreFragment.newInstance(position);
    }
    
    /**
     * The pager asks getItem only for positions 0 to 1188.
     */
    @Override
    public int getCount() {
        // Nombre total de chapitres de la Bible
        return 1189;
    }
    
    /** Indique que le Adapter est prévenu qu'une nouvelle recherche vient d'être faite,
     * de manière y mettre à jour les fragment existants. Les fragments (et leur onCreate) ne
     * sont faits que s'ils n'existent pas déjà, ce qui fait qu'une nouvelle recherche doit
     * les mettre à jour, ce qui est signalé par cet appel.
     */
    public void setNouvelleRecherche() { 
    	nouveau = true;
    }
    
    @Override
    public int getItemPosition(Object object){
    	ChapitreFragment frag = (ChapitreFragment)object;
    	// The flag is static, so it is shared by every adapter instance. While it is set, each
    	// existing fragment the pager asks about rereads its chapter. Since super returns
    	// POSITION_UNCHANGED, fragments stay in place and are not recreated.
    	if (nouveau) frag.update();
    	
        return super.getItemPosition(object);
    }
    
    @Override
    public void finishUpdate(ViewGroup container) {
    	super.finishUpdate(container);
    	// Clearing the flag after the super call ends the refresh pass, so later position queries
    	// do not reload chapters again.
    	nouveau=false;
    }
}

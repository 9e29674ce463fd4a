/*
 * Drives the results screen through touch events: a double tap or a long press on a found verse
 * opens its chapter in the pager, and swipes move between chapters. Pages are counted book after
 * book, so Genèse 1 is page 0 and Psaume 3 is page 4. The custom Layout shadow is installed
 * through @Config so that a touch lands on the right verse span.
 */
package fr.lanretor.concordance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Layout;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/** La lecture des chapitres depuis un verset trouvé, et d'un chapitre à l'autre. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LectureChapitreTest.ShadowLayoutTouche.class)
public class LectureChapitreTest {
	/**
	 * Le graphisme de Robolectric ne retrouve pas le caractère touché (getOffsetForHorizontal rend 0) :
	 * on le cherche par getPrimaryHorizontal, qui mesure juste.
	 */
	@Implements(Layout.class)
	public static class ShadowLayoutTouche {
		@RealObject
		private Layout layout;

		@Implementation
		protected int getOffsetForHorizontal(int ligne, float x) {
			// Moves right while the next character begins at or before x, and stops one before the
			// line end. The result is the character under x.
			int offset = layout.getLineStart(ligne);
			while (offset < layout.getLineEnd(ligne) - 1 && layout.getPrimaryHorizontal(offset + 1) <= x)
				offset++;
			return offset;
		}
	}

	private MainActivity activite;
	private ViewPager pager;

	@Before
	public void demarre() {
		activite = Robolectric.buildActivity(MainActivity.class).setup().get();
		pager = activite.findViewById(R.id.pager);
	}

	private void attend() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Types the terms and clicks search, then lets the main looper run so that the results are
	 * shown.
	 */
	private void recherche(String termes) {
		((EditText) activite.findViewById(R.id.termes)).setText(termes);
		activite.findViewById(R.id.rechercher).performClick();
		attend();
	}

	/** Touche la zone de résultat sur le texte donné, pendant la durée donnée. */
	private void touche(String texte, long duree) {
		TextView vue = activite.findViewById(R.id.resultat);
		int offset = vue.getText().toString().indexOf(texte);
		Layout layout = vue.getLayout();
		int ligne = layout.getLineForOffset(offset);
		// One pixel right of the first character and halfway down its line, so the hit test lands
		// inside that verse's span.
		float x = layout.getPrimaryHorizontal(offset) + vue.getTotalPaddingLeft() + 1;
		float y = (layout.getLineTop(ligne) + layout.getLineBottom(ligne)) / 2f + vue.getTotalPaddingTop();
		long t = SystemClock.uptimeMillis();
		vue.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Both events share a down time, so duree is the press length MouvementVersets compares
		// with the long-press timeout. 0 is a plain tap and 1000 a long press.
		vue.dispatchTouchEvent(MotionEvent.obtain(t, t + duree, MotionEvent.ACTION_UP, x, y, 0));
		attend();
	}

	/** Fait glisser le pager de la droite vers la gauche (page suivante) ou l'inverse. */
	private void glisse(boolean versLaDroite) {
		// The finger moves 8% of the width per step, 80% in all over 110 ms, enough for the pager
		// to change page.
		float debut = versLaDroite ? pager.getWidth() * 0.9f : pager.getWidth() * 0.1f, y = pager.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, debut, y, 0));
		for (int i = 1; i <= 10; i++)
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
					debut + (versLaDroite ? -1 : 1) * pager.getWidth() * 0.08f * i, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP,
				debut + (versLaDroite ? -1 : 1) * pager.getWidth() * 0.8f, y, 0));
		attend();
	}

	/** Le texte de la page du pager */
	private CharSequence page(int position) {
		// Reads the page's lect view through the fragment the adapter gives for that position.
		Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, position);
		return ((TextView) f.getView().findViewById(R.id.lect)).getText();
	}

	@Test
	public void doubleClicSurUnVerset() {
		recherche("absalom");
		// The first tap only records its time in VersetClicable. The second, within the double-tap
		// timeout, opens the chapter.
		touche("Psaume de David", 0);
		assertFalse(pager.isShown());
		touche("Psaume de David", 0);
		assertTrue(pager.isShown());
		assertFalse(activite.findViewById(R.id.zone_resultat).isShown());
		assertEquals(4, pager.getCurrentItem()); // Genèse 1 et 2, Psaumes 1 et 2, puis Psaume 3
		String texte = page(4).toString();
		assertTrue(texte, texte.startsWith("0 Psaume de David, lorsqu’il s’enfuyait de devant Absalom, son fils. \n1 Éternel!"));
		assertTrue(texte, texte.contains("\n8 De l’Éternel est le salut."));
		assertEquals("[Absalom]", MainActivityTest.gras(page(4)).toString());
	}

	@Test
	public void pressionLongueSurUnVerset() {
		recherche("onyx");
		// Onyx is in Genèse 2, which is page 1.
		touche("pierre d’onyx", 1000);
		assertTrue(pager.isShown());
		assertEquals(1, pager.getCurrentItem());
		assertTrue(page(1).toString().startsWith("1 Et les cieux et la terre furent achevés"));
	}

	@Test
	public void pagesPrecedenteEtSuivante() {
		recherche("onyx");
		touche("onyx", 1000);
		// Swiping toward the left moves to page 2, Psaume 1. Two swipes back return to Genèse 1 at
		// page 0.
		glisse(true);
		assertEquals(2, pager.getCurrentItem());
		assertTrue(page(2).toString().startsWith("1 Bienheureux l’homme"));
		glisse(false);
		glisse(false);
		assertEquals(0, pager.getCurrentItem());
		assertTrue(page(0).toString().startsWith("1 Au commencement Dieu créa"));
		// Au-delà du dernier chapitre du texte livré, les pages montrent ce chapitre (Jude).
		assertEquals(64 * 150, MainActivity.getChapitre(6));
		assertEquals(64 * 150, MainActivity.getChapitre(1188));
	}

	@Test
	public void nouvelleRechercheDansLeChapitreAffiche() {
		recherche("ténèbres");
		touche("ténèbres", 1000);
		assertEquals("[ténèbres, ténèbres, ténèbres, ténèbres]", MainActivityTest.gras(page(0)).toString());
		// A new search brings the results area back, and the open pages are refreshed so that page
		// 0 now bolds the six occurrences of soir instead of ténèbres.
		recherche("soir");
		assertTrue(activite.findViewById(R.id.zone_resultat).isShown());
		assertEquals("[soir, soir, soir, soir, soir, soir]", MainActivityTest.gras(page(0)).toString());
		touche("soir", 1000);
		assertEquals(0, pager.getCurrentItem());
	}
}

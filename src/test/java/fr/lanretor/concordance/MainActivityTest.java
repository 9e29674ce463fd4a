/*
 * Drives MainActivity under Robolectric as a user would: each test gets a fresh activity, types
 * terms, clicks buttons or picks spinner entries, then reads the result TextView and checks its
 * text and bold spans. The helpers build on each other: saisit fills the field, clique clicks and
 * drains the main looper, and resultat reads the output, so recherche is one complete search. Any
 * click or selection must be followed by attend before the result is read.
 */
package fr.lanretor.concordance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** L'écran principal, utilisé comme le fait l'utilisateur. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity activite;

	@Before
	public void demarre() {
		// setup() takes the activity through create, start and resume, so views and the options
		// menu exist before each test.
		activite = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void attend() {
		// Runs every task queued on the main looper; without it, work posted by a click or
		// selection would not yet have run when the result is read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void saisit(String termes) {
		((EditText) activite.findViewById(R.id.termes)).setText(termes);
	}

	private void clique(int id) {
		activite.findViewById(id).performClick();
		attend();
	}

	private CharSequence resultat() {
		return ((TextView) activite.findViewById(R.id.resultat)).getText();
	}

	private String recherche(String termes) {
		saisit(termes);
		clique(R.id.rechercher);
		return resultat().toString();
	}

	/**
	 * The selection listener runs only once the looper is drained, hence attend.
	 */
	private void choisit(int id, int position) {
		((Spinner) activite.findViewById(id)).setSelection(position);
		attend();
	}

	/** Les passages en gras du texte */
	static List<String> gras(CharSequence texte) {
		// Only BOLD StyleSpans are kept, in the order getSpans returns them; for "dieu créa" four
		// verses give eight entries, each as written in the verse, with a capital D in Dieu.
		List<String> liste = new ArrayList<String>();
		// Throws ClassCastException if the result text carries no spans.
		Spanned s = (Spanned) texte;
		for (StyleSpan g : s.getSpans(0, s.length(), StyleSpan.class))
			if (g.getStyle() == Typeface.BOLD)
				liste.add(s.subSequence(s.getSpanStart(g), s.getSpanEnd(g)).toString());
		return liste;
	}

	@Test
	public void demarrage() {
		assertEquals("Termes recherchés", ((EditText) activite.findViewById(R.id.termes)).getHint().toString());
		assertEquals("Rechercher", ((Button) activite.findViewById(R.id.rechercher)).getText().toString());
		// The options panel starts hidden while the result zone is shown; afficher_options reveals
		// the panel.
		assertFalse(activite.findViewById(R.id.options).isShown());
		assertTrue(activite.findViewById(R.id.zone_resultat).isShown());
		assertEquals("Aide", shadowOf(activite).getOptionsMenu().findItem(R.id.aide).getTitle().toString());
		clique(R.id.afficher_options);
		assertTrue(activite.findViewById(R.id.options).isShown());
		assertEquals("avec casse", ((CheckBox) activite.findViewById(R.id.casse)).getText().toString());
	}

	@Test
	public void recherche() {
		String texte = recherche("dieu créa");
		assertTrue(texte, texte.startsWith("Nombre de résultats : 4\n\nGen. 1, 1\n1 Au commencement Dieu créa les cieux et la terre."));
		assertTrue(texte, texte.contains("\n\nGen. 2, 3\n3 Et Dieu bénit"));
		assertEquals("[Dieu, créa, Dieu, créa, Dieu, créa, Dieu, créa]", gras(resultat()).toString());
	}

	@Test
	public void toucheEntreeExpressionEtExclusion() {
		saisit("\"la lumière\" -dieu");
		EditText champ = activite.findViewById(R.id.termes);
		// Both a down and an up Enter event are sent, as a key press would, so the search runs
		// without the button.
		champ.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		champ.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		attend();
		String texte = resultat().toString();
		// The quoted phrase counts as one term, and "-dieu" drops verses that contain dieu; the
		// whole phrase is bolded.
		assertTrue(texte, texte.startsWith("Nombre de résultats : 2\n\nGen. 1, 15\n"));
		assertTrue(texte, texte.contains("\n\n1 Jean 1, 7\n"));
		assertEquals("[la lumière, la lumière]", gras(resultat()).toString());
	}

	@Test
	public void options() {
		clique(R.id.afficher_options);
		clique(R.id.casse);
		// With case checked, lowercase "dieu" matches nothing; the second click unchecks it before
		// the next search.
		assertTrue(recherche("dieu").startsWith("Nombre de résultats : 0"));
		clique(R.id.casse);
		clique(R.id.un_des_termes);
		assertTrue(recherche("absalom sodome").startsWith("Nombre de résultats : 2\n\nPs. 3, 0\n"));
		assertEquals("[Absalom, Sodome]", gras(resultat()).toString());
		clique(R.id.un_des_termes);
		((EditText) activite.findViewById(R.id.plage)).setText("2");
		// With 2 in the plage field, one result groups Ps. 3, 0 and 1, as the two terms sit in
		// neighbouring verses.
		String texte = recherche("absalom éternel");
		assertTrue(texte, texte.startsWith("Nombre de résultats : 1\n\nPs. 3, 0\n0 Psaume de David"));
		assertTrue(texte, texte.contains("\n1 Éternel! combien"));
		((EditText) activite.findViewById(R.id.nb_max)).setText("3");
		clique(R.id.debut_mot);
		clique(R.id.fin_mot);
		clique(R.id.ordre);
		// After these clicks, "dieu" gives exactly 3 results, matching nb_max, and the fragment
		// "ieu" gives none.
		assertTrue(recherche("dieu").startsWith("Nombre de résultats : 3\n"));
		assertTrue(recherche("ieu").startsWith("Nombre de résultats : 0"));
	}

	@Test
	public void termesVides() {
		// Empty quotes, a lone comma or a lone minus yield only the zero-count line; the search
		// after checks that nothing is left broken.
		for (String termes : new String[] { "\"\"", ",", "-" })
			assertEquals(termes, "Nombre de résultats : 0", recherche(termes));
		assertTrue(recherche("dieu créa").startsWith("Nombre de résultats : 4\n"));
	}

	@Test
	public void zone() {
		clique(R.id.afficher_options);
		choisit(R.id.livre_debut, 2); // Psaumes
		choisit(R.id.chap_debut, 3);
		choisit(R.id.livre_fin, 2);
		// Le début, verset 0 du Psaume 3, et la fin, dernier verset du livre, sont cherchés.
		assertTrue(recherche("absalom").startsWith("Nombre de résultats : 1\n\nPs. 3, 0\n"));
		String texte = recherche("selah");
		assertTrue(texte, texte.startsWith("Nombre de résultats : 3\n\nPs. 3, 2\n"));
		assertTrue(texte, texte.contains("\n\nPs. 3, 8\n8 De l’Éternel"));
		choisit(R.id.livre_debut, 0);
		choisit(R.id.livre_fin, 1); // Genèse
		choisit(R.id.chap_fin, 1);
		// With the zone ending at Genesis chapter 1, "homme" gives only two hits, the first at
		// Gen. 1, 26.
		assertTrue(recherche("homme").startsWith("Nombre de résultats : 2\n\nGen. 1, 26\n"));
	}

	@Test
	public void lecture() {
		// A blank search with no zone chosen gives a message instead of a count.
		assertEquals("Aucun terme recherché, ni zone de lecture choisie.", recherche(" "));
		clique(R.id.afficher_options);
		choisit(R.id.livre_debut, 2);
		choisit(R.id.chap_debut, 3);
		choisit(R.id.livre_fin, 2);
		choisit(R.id.chap_fin, 3);
		// Empty terms with a zone list all of Ps. 3 with no header or bold: nine lines, verses 0
		// to 8.
		String texte = recherche("");
		assertTrue(texte, texte.startsWith("0 Psaume de David, lorsqu’il s’enfuyait de devant Absalom, son fils. \n1 Éternel!"));
		assertEquals(9, texte.split("\n").length);
		assertEquals(0, gras(resultat()).size());
	}

	@Test
	public void references() {
		// A leading "=" reads references: verses 1 to 3 and 5 of Genesis 1 come back as one
		// result, without bold.
		String texte = recherche("=Gen1v1-3,5");
		assertTrue(texte, texte.startsWith("Nombre de résultats : 1\n\nGen. 1, 1\n1 Au commencement"));
		assertTrue(texte, texte.contains("\n3 Et Dieu dit: Que la lumière soit. Et la lumière fut. \n5 Et Dieu appela"));
		assertEquals(0, gras(resultat()).size());
		assertEquals("Nombre de résultats : 0", recherche("=Ex1v1"));
	}

	@Test
	public void aide() {
		// clickMenuItem returns true when the item is handled; the help text then fills the result
		// view.
		assertTrue(shadowOf(activite).clickMenuItem(R.id.aide));
		String texte = resultat().toString();
		assertTrue(texte, texte.startsWith("Concordance biblique\n"));
		assertTrue(texte, texte.contains("«Termes recherchés»"));
	}
}

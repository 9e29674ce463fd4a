/*
 * Checks GestionRecherche against the text shipped with the app, whose books are Genèse (2
 * chapters), Psaumes (3), 1 Jean (1) and Jude (1). Each search builds an Options the way
 * MainActivity does and goes through recherche. decrit then turns the result into a string, so one
 * assertEquals can check verses and positions together, and nombre counts the results. Reading
 * goes through lecture, and a first term starting with "=" makes the search a reference lookup.
 */
package concord.recherche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/** Les recherches, lectures et références, telles que l'application les appelle, sur le texte livré. */
public class GestionRechercheTest {
	// Une recherche qui ne finit pas échoue au lieu de bloquer la suite.
	@Rule
	public Timeout limite = Timeout.seconds(60);

	/**
	 * Aliases for the Options flags. Text flags (case, accents, punctuation) are added together
	 * into the first int and place flags (word start, word end) into the second, e.g. CASSE +
	 * ACCENT + PONCT.
	 */
	private static final int CASSE = Options.VERIF_TXT_CASSE, ACCENT = Options.VERIF_TXT_ACCENT,
			PONCT = Options.VERIF_TXT_PONCTUATION, DEBUT = Options.VERIF_PLACE_DEBUT, FIN = Options.VERIF_PLACE_FIN;

	/** Les résultats, séparés par « | », chacun ses correspondances « verset@position » */
	private static String cherche(int texte, int place, boolean ou, boolean ordre, Integer plage, Integer max,
			Verset debut, Verset fin, String... termes) throws Exception {
		// Arguments follow the Options constructor: text flags, place flags, any-of-the-terms,
		// order, verse range, maximum count, start verse, end verse, terms. decrit needs a
		// non-null list, so the null case is tested by calling recherche directly.
		return decrit(GestionRecherche.recherche(new Options(texte, place, ou, ordre, plage, max, debut, fin, Arrays.asList(termes))));
	}

	/**
	 * Common case: no any-of or order rule, no range or maximum, and the whole text.
	 */
	private static String cherche(int texte, int place, String... termes) throws Exception {
		return cherche(texte, place, false, false, null, null, null, null, termes);
	}

	/**
	 * Results are separated by " | " and the matches of one result by a single space, e.g. "Gen.
	 * 1, 4@15 Gen. 1, 4@82". An empty list gives "".
	 */
	private static String decrit(List<List<Correspondance>> resultats) {
		StringBuilder sb = new StringBuilder();
		for (List<Correspondance> res : resultats) {
			sb.append(sb.length() > 0 ? " | " : "");
			for (int i = 0; i < res.size(); i++)
				sb.append(i > 0 ? " " : "").append(res.get(i).getVerset()).append('@').append(res.get(i).getPosition());
		}
		return sb.toString();
	}

	/**
	 * Splitting "" would yield one element, hence the explicit 0. Only " | " separates results, so
	 * the spaces inside verse references and between matches do not count.
	 */
	private static int nombre(String resultats) {
		return resultats.isEmpty() ? 0 : resultats.split(" \\| ").length;
	}

	@Test
	public void unTerme() throws Exception {
		String r = cherche(0, 0, "dieu");
		assertEquals(46, nombre(r));
		assertTrue(r, r.startsWith("Gen. 1, 1@16 | Gen. 1, 2@104 | Gen. 1, 3@3"));
		assertTrue(r, r.endsWith("Jude 21@31 | Jude 25@10"));
	}

	@Test
	public void sansListeDeTermes() throws Exception {
		assertNull(GestionRecherche.recherche(new Options(0, 0, false, false, null, null, (Verset) null, (Verset) null, null)));
	}

	@Test
	public void casseAccentsPonctuation() throws Exception {
		assertEquals(0, nombre(cherche(CASSE, 0, "dieu")));
		assertEquals(46, nombre(cherche(CASSE, 0, "Dieu")));
		assertEquals(0, nombre(cherche(ACCENT, 0, "eternel")));
		assertEquals(26, nombre(cherche(ACCENT, 0, "éternel")));
		// With PONCT the period is part of the term, so only occurrences of "terre" followed by a
		// period match.
		assertEquals("Gen. 1, 1@42 | Gen. 1, 11@163 | Gen. 1, 15@91 | Gen. 1, 22@125 | Gen. 1, 26@220 | Gen. 1, 28@218",
				cherche(PONCT, 0, "terre."));
		// L'apostrophe saisie vaut celle du texte (’), avec ou sans la ponctuation.
		assertEquals(cherche(0, 0, "l homme"), cherche(PONCT, 0, "l'homme"));
		assertEquals(15, nombre(cherche(PONCT, 0, "l'homme")));
	}

	@Test
	public void deuxTermesEtOrdre() throws Exception {
		// Without order, both terms must be in one verse in either direction: 4 results whichever
		// term comes first. With order set, only lumière before ténèbres matches, so the swapped
		// query finds nothing.
		assertEquals("Gen. 1, 4@15 Gen. 1, 4@82 | Gen. 1, 5@18 Gen. 1, 5@39 | Gen. 1, 18@55 Gen. 1, 18@74 | 1 Jean 1, 5@102 1 Jean 1, 5@140",
				cherche(0, 0, "lumiere", "tenebres"));
		assertEquals(4, nombre(cherche(0, 0, "tenebres", "lumiere")));
		assertEquals(4, nombre(cherche(0, 0, false, true, null, null, null, null, "lumiere", "tenebres")));
		assertEquals("", cherche(0, 0, false, true, null, null, null, null, "tenebres", "lumiere"));
	}

	@Test
	public void termesExclus() throws Exception {
		assertEquals("Gen. 1, 3@20 | Gen. 1, 15@76 | Gen. 1, 17@61 | 1 Jean 1, 7@30", cherche(0, 0, "lumiere", "-tenebres"));
		// Dans l'ordre, seul ce qui précède (ou suit) le terme recherché est exclu.
		assertEquals("Gen. 1, 15@76 | Gen. 1, 18@55 | 1 Jean 1, 7@30", cherche(0, 0, false, true, null, null, null, null, "-dieu", "lumiere"));
		// Without the exclusion, lumière alone gives 8 verses. Here 7 are kept and only Gen. 1, 18
		// is dropped.
		assertEquals("Gen. 1, 3@20 | Gen. 1, 4@63 | Gen. 1, 5@18 | Gen. 1, 15@76 | Gen. 1, 17@61 | 1 Jean 1, 5@102 | 1 Jean 1, 7@30",
				cherche(0, 0, false, true, null, null, null, null, "lumiere", "-dieu"));
	}

	@Test
	public void expression() throws Exception {
		// A term with spaces is searched as one expression, as MainActivity passes a quoted
		// phrase.
		assertEquals("Gen. 1, 5@72 | Gen. 1, 8@35 | Gen. 1, 13@3 | Gen. 1, 19@3 | Gen. 1, 23@3 | Gen. 1, 31@72", cherche(0, 0, "il y eut soir"));
	}

	@Test
	public void debutEtFinDeMot() throws Exception {
		// "ieu" never starts a word. As a word ending it gives 47 results, one more than the 46
		// for "dieu".
		assertEquals("", cherche(0, DEBUT, "ieu"));
		assertEquals(47, nombre(cherche(0, FIN, "ieu")));
		assertEquals("Ps. 2, 4@42 | Jude 11@10 | Jude 12@104 | Jude 15@81 | Jude 19@29", cherche(0, DEBUT + FIN, "eux"));
		// Un verset exact qui commence par «—» : la position normée du terme reste juste.
		assertEquals("Gen. 2, 5@56 | Gen. 2, 19@57 | Gen. 2, 20@96", cherche(CASSE + ACCENT + PONCT, DEBUT, "champs"));
	}

	@Test
	public void unDesTermes() throws Exception {
		// With any-of set, each verse holding either term is a result. Ps. 3, 0 is a psalm title
		// verse.
		assertEquals("Ps. 3, 0@48 | Jude 7@6", cherche(0, 0, true, false, null, null, null, null, "absalom", "sodome"));
	}

	@Test
	public void plageDeVersets() throws Exception {
		assertEquals("", cherche(0, 0, "absalom", "eternel"));
		// A range of 2 lets the two terms fall in consecutive verses: the title Ps. 3, 0 and Ps.
		// 3, 1.
		assertEquals("Ps. 3, 0@48 Ps. 3, 1@0", cherche(0, 0, false, false, 2, null, null, null, "absalom", "eternel"));
		// Un terme trouvé dans le premier verset du texte
		assertEquals("Gen. 1, 1@16 Gen. 1, 2@32", cherche(0, 0, false, false, 2, 1, null, null, "dieu", "vide"));
	}

	@Test
	public void nombreMaximal() throws Exception {
		// A maximum of 2 keeps only the first two of the 46 results for "dieu".
		assertEquals("Gen. 1, 1@16 | Gen. 1, 2@104", cherche(0, 0, false, false, null, 2, null, null, "dieu"));
	}

	@Test
	public void debutEtFinInclus() throws Exception {
		// Both bounds are inclusive, and a null end runs to the end of the text. Verset takes book
		// index, chapter and verse, and 64 is Jude.
		assertEquals("Gen. 1, 3@20 | Gen. 1, 4@15 | Gen. 1, 5@18",
				cherche(0, 0, false, false, null, null, new Verset(0, 1, 3), new Verset(0, 1, 5), "lumiere"));
		assertEquals("Jude 25@10", cherche(0, 0, false, false, null, null, new Verset(64, 1, 25), null, "dieu"));
	}

	@Test
	public void lecturePsaumeAvecTitre() {
		// 176 is the upper verse bound MainActivity also uses for a chapter's end. The 9 entries
		// are verses 0 to 8, the title included. A start after the end gives null.
		List<Correspondance> lis = GestionRecherche.lecture(new Verset(18, 3, 0), new Verset(18, 3, 176));
		assertEquals(9, lis.size());
		assertEquals("Ps. 3, 0", lis.get(0).getVerset().toString());
		assertEquals("Psaume de David, lorsqu’il s’enfuyait de devant Absalom, son fils. ", lis.get(0).getVerset().getContenuVerset());
		assertEquals("Ps. 3, 8", lis.get(8).getVerset().toString());
		assertNull(GestionRecherche.lecture(new Verset(18, 3, 1), new Verset(18, 2, 1)));
	}

	@Test
	public void references() throws Exception {
		// A reference is a book abbreviation, a chapter, then "v" and a verse. "-" gives a verse
		// range, "," a list, and "a" a chapter range. Each matched verse is reported at position
		// 0.
		assertEquals("Jude 2@0", cherche(0, 0, "=Jude1v2"));
		assertEquals("Gen. 1, 1@0 Gen. 1, 2@0 Gen. 1, 3@0 Gen. 1, 5@0", cherche(0, 0, "=Gen1v1-3,5"));
		assertEquals("Ps. 1, 1@0 Ps. 1, 2@0 Ps. 1, 3@0 Ps. 1, 4@0 Ps. 1, 5@0 Ps. 1, 6@0 Ps. 2, 1@0 Ps. 2, 2@0 Ps. 2, 3@0",
				cherche(0, 0, "=Ps1a2v3"));
		// The first "1 Jean" has no space before it, so 10 pieces means 10 verses.
		assertEquals(10, cherche(0, 0, "=1Jean1").split(" 1 Jean").length);
		// Only the first term carries "=", yet both terms are read as references, each giving its
		// own result.
		assertEquals("Ps. 3, 0@0 | Jude 2@0", cherche(0, 0, "=ps3v0", "jude1v2"));
	}

	@Test
	public void referenceLivreInconnu() throws Exception {
		// Exode is not in the shipped text and Xyz is no book, so both give no result.
		assertEquals("", cherche(0, 0, "=Ex1v1"));
		assertEquals("", cherche(0, 0, "=Xyz1"));
	}

	@Test
	public void livresDuTexte() {
		StringBuilder sb = new StringBuilder();
		for (Livres.Livre l : Livres.getLivres())
			sb.append(l.getIndex()).append(' ').append(l).append(' ').append(l.getNbChap()).append("; ");
		assertEquals("0 Genèse 2; 18 Psaumes 3; 61 1 Jean 1; 64 Jude 1; ", sb.toString());
	}
}

package concord.recherche;

import concord.texte.Bible;
import concord.texte.Position;
import concord.texte.UtilTexte;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;

/**
 * Un verset.
 * @see concord.texte.Position
 */
public class Verset implements Comparable<Verset> {
	
	/** Les noms de livre */
	protected static List<String> nom_livres = Arrays.asList(
		"Genèse",
		"Exode",
		"Lévitique",
		"Nombres",
		"Deutéronome",

		"Josué",
		"Juges",
		"Ruth",
		"1 Samuel",
		"2 Samuel",
		"1 Rois",
		"2 Rois",
		"1 Chroniques",
		"2 Chroniques",
		"Esdras",
		"Néhémie",
		"Esther",

		"Job",
		"Psaumes",
		"Proverbes",
		"Ecclésiaste",
		"Cantique des cantiques",
		"Ésaïe",
		"Jérémie",
		"Lamentations de Jérémie",
		"Ézéchiel",
		"Daniel",
		"Osée",
		"Joël",
		"Amos",
		"Abdias",
		"Jonas",
		"Michée",
		"Nahum",
		"Habakuk",
		"Sophonie",
		"Aggée",
		"Zacharie",
		"Malachie",
		
		"Matthieu",
		"Marc",
		"Luc",
		"Jean",
		"Actes",
		
		"Romains",
		"1 Corinthiens",
		"2 Corinthiens",
		"Galates",
		"Éphésiens",
		"Philippiens",
		"Colossiens",
		"1 Thessaloniciens",
		"2 Thessaloniciens",
		"1 Timothée",
		"2 Timothée",
		"Tite",
		"Philémon",
		
		"Hébreux",
		"Jacques",
		"1 Pierre",
		"2 Pierre",
		"1 Jean",
		"2 Jean",
		"3 Jean",
		"Jude",
		"Apocalypse"		
	);
	
	/** Les abréviations de livre */
	private static List<String> abrev_livres = Arrays.asList(
			"Gen.",
			"Ex.",
			"Lév.",
			"Nomb.",
			"Deut.", 
		
			"Jos.",
			"Jug.",
			"Ruth", 
			"1 Sam.",
			"2 Sam.",
			"1 Rois",
			"2 Rois",
			"1 Chron.", 
			"2 Chron.", 
			"Esdr.", 
			"Néh.",
			"Est.", 

			"Job", 
			"Ps.", 
			"Prov.", 
			"Eccl.", 
			"Cant.",
			"És.", 
			"Jér.", 
			"Lam.", 
			"Éz.",
			"Dan.", 
			"Os.", 
			"Joël", 
			"Amos", 
			"Abd.", 
			"Jon.", 
			"Mich.", 
			"Nah.", 
			"Hab.", 
			"Soph.", 
			"Agg.", 
			"Zach.", 
			"Mal.",
			
			"Matt.", 
			"Marc", 
			"Luc", 
			"Jean", 
			"Act.", 

			"Rom.", 
			"1 Cor.", 
			"2 Cor.", 
			"Gal.", 
			"Éph.", 
			"Phil.", 
			"Col.", 
			"1 Thess.", 
			"2 Thess.", 
			"1 Tim.", 
			"2 Tim.", 
			"Tite", 
			"Philém.", 
			
			"Héb.", 
			"Jacq.", 
			"1 Pier.", 
			"2 Pier.", 
			"1 Jean", 
			"2 Jean", 
			"3 Jean", 
			"Jude", 
			"Apoc."		
		);
	
	/**
	 * This packed key is the only field used by equality, hashing and ordering.
	 */
	private int ref;
	private int livre, chap, vers;
	
	
	/**
	 * Constructeur.
	 * @param livre
	 *            L'index du livre: L'index 0 correspond à la Genèse
	 * @param chap
	 *            Le chapitre
	 * @param vers
	 *            Le verset
	 */
	public Verset(int livre, int chap, int vers) {
		// Both name lists are read by livre, so they must keep the same 66 books in the same
		// order.
		if (livre < 0 || livre >= nom_livres.size()) throw new IllegalArgumentException("Index de livre inconnu: "+livre);
		if (chap < 1 || chap >= (1<<9)) throw new IllegalArgumentException("Numéro de chapitre incorrect: "+chap);
		if (vers < 0 || vers >= (1<<9)) throw new IllegalArgumentException("Numéro de verset incorrect: "+vers);
		this.livre = livre;
		this.chap = chap;
		this.vers = vers;
		ref = calculReference(livre,chap,vers);
	}
	
	
	/**
	 * Constructeur.
	 * @param ref
	 *            La référence calculée
	 */
	public Verset(int ref) {
		this.ref = ref;
		livre = getLivreReference(ref);
		if (livre < 0 || livre >= nom_livres.size()) throw new IllegalArgumentException("Index de livre inconnu: "+livre);
		chap = getChapitreReference(ref);
		vers = getVersetReference(ref);
	}
	
	
	/**
	 * Retourne la référence du verset.
	 * Cela est un entier, calculé par le calcul de l'index du livre, et du chapitre et du verset.
	 * @see calculReference
	 * @return L'index
	 */
	public int getReference() {return ref;}


	/**
	 * Retourne l'index du livre (de 0 à 65)
	 * @return L'index du livre
	 */
	public int getLivre() {return livre;}


	/**
	 * Retourne le chapitre du verset
	 * @return Le chapitre
	 */
	public int getChapitre() {return chap;}


	/**
	 * Retourne le numéro du verset
	 * @return Le verset
	 */
	public int getVerset() {return vers;}


	/**
	 * Retourne le nom du livre de ce verset
	 * @return Le nom du livre
	 */
	public String getNomLivre() {return nom_livres.get(livre);}


	/**
	 * Retourne l'abréviation du livre de ce verset
	 * @return Le nom du livre
	 */
	public String getAbrevLivre() {return abrev_livres.get(livre);}


	/**
	 * Each book spans 30720 = 160 × 192 codes and each chapter spans 192, so decoding is exact
	 * only while chap < 160 and vers < 192. Example: Psaumes (index 18) 23, 1 gives 18×30720 +
	 * 23×192 + 1 = 557377.
	 */
	protected static int calculReference(int livre, int chap, int vers) {return livre*30720 + chap*192 + vers;}
		
	/**
	 * These reverse calculReference. For 557377: 557377 / 30720 = 18, 557377 % 30720 / 192 = 23,
	 * and 557377 % 192 = 1.
	 */
	public static int getLivreReference(int ref) {return ref/30720;}
	public static int getChapitreReference(int ref) {return ref%30720/192;}
	public static int getVersetReference(int ref) {return ref%192;}


	public String toString() {
		boolean chap_unique = false;
		// Abdias, Philémon, 2 Jean, 3 Jean and Jude have a single chapter, so they print without
		// it, as "Jude 3" against "Gen. 1, 1".
		switch (livre) {
			case 30:
			case 56:
			case 62:
			case 63:
			case 64: chap_unique = true; break;
		}
		return abrev_livres.get(livre) + ((!chap_unique) ? (" "+chap+", ") : " ") + vers;
	}
	
	
	/**
	 * Retourne le contenu du verset, non normalisé.
	 * @return Le contenu du verset
	 */
	public String getContenuVerset() {
		Position p = new Position(this);
		int index = p.getIndex();
		// A verse's text runs up to the start of the next entry. The last entry therefore has no
		// end, and it yields an empty string like an unknown verse.
		if (index < 0 || index >= Bible.getNbPositions()-1 || Bible.getReference(index) != ref) return "";
		try {
			return new String(Arrays.copyOfRange(Bible.getTexte(true), Bible.getPosition(index), Bible.getPosition(index+1)), "UTF-8");
		} catch (UnsupportedEncodingException e) { return "";}
	}


	/**
	 * Equality looks only at the packed reference, which matches hashCode and compareTo.
	 */
	public boolean equals(Object obj) {
		if (obj == null) return false;
		if (!(obj instanceof Verset)) return false;

		return ref == ((Verset) obj).ref;
	}
	
	
	public int hashCode() {return ref;}


	/**
	 * Orders by book, then chapter, then verse, because the reference is packed in that order.
	 */
	public int compareTo(Verset autre) {return ref - autre.ref;}
	
	
	/**
	 * Différence par rapport au caractère dans la Bible.
	 * @param norm
	 *            <code>true</code> si la position recherchée est la position normalisée, <code>false</code> si c'est la position exacte
	 * @return La position correspond au verset, à partir du début de la Bible
	 */
	public int getPositionDebut(boolean norm) {
		Position p = new Position(this);
		int index = p.getIndex();
		// -1 marks an unknown verse or the last entry, which has no following start.
		if (index < 0 || index >= Bible.getNbPositions()-1 || Bible.getReference(index) != ref) return -1;
		return Bible.getPosition(index, !norm);
	}


	/**
	 * Différence par rapport au caractère dans la Bible.
	 * @param norm
	 *            <code>true</code> si la position recherchée est la position normalisée, <code>false</code> si c'est la position exacte
	 * @return La position correspond au verset, à partir du début de la Bible
	 */
	public int getPositionFin(boolean norm) {
		Position p = new Position(this);
		int index = p.getIndex();
		if (index < 0 || index >= Bible.getNbPositions()-1 || Bible.getReference(index) != ref) return -1;
		// The end is inclusive: one before the start of the next verse.
		return Bible.getPosition(index+1, !norm) - 1;
	}


	/**
	 * Connaissant la position de début d'un terme non normalisé, calcule la position de la fin dans le verset, du terme normalisé.
	 * @param mot
	 *            Le terme non normalisé
	 * @param posn
	 *            La position de début, à partir de ce verset
	 * @return La position de fin, à partir de ce verset
	 */
	public int positionFinMot(String mot, int posn) {
		// fin is the target on the normalised scale: the start plus the normalised length of the
		// term.
		int fin = UtilTexte.normaliseTerme(mot, false, false, false).length() + posn;
		int debvers = posn;
		boolean ok = false;
		String cont = getContenuVerset();
		int posex = Math.min(fin, cont.length());
		// Widen the exact slice by the remaining shortfall until its normalised length plus the
		// start reaches fin. Stop early if the verse ends first.
		while (!ok) {
			String dvers = cont.substring(debvers, posex);
			int npos = UtilTexte.normaliseTerme(dvers, false, false, false).length() + debvers;
			if (npos == fin) ok = true;
			else {
				if (posex == cont.length() && npos < fin) ok = true;
				else {
					posex = Math.min(posex + fin - npos, cont.length());
				}
			}
		}
		// Then step back over trailing characters that normalise to nothing, such as punctuation,
		// so the end stops on the last counted character.
		while (UtilTexte.normaliseTerme(cont.substring(debvers, posex-1), false, false, false).length() == UtilTexte.normaliseTerme(cont.substring(debvers, posex), false, false, false).length()) {
			posex--;
		}
		return posex;
	}
}

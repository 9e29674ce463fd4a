package concord.texte;

import java.util.Arrays;
import java.util.List;

/** Classe basique Verset, regroupant réference,
 * livre, chapitre et verset d'un verset.<br>
 * La référence correspond à une valeur entière unique de ce verset,
 * avec le livre à partir du troisième octet, le chapitre sur le deuxième octet
 * et le verset sur l'octet de poids faible.<br>
 * Les livres sont indexés (à partir de 0) dans leur ordre conventionnel,
 * et les chapitres dans chaque livre à partir de 1.
 * <p>
 * L'objet Verset n'est pas modifiable pour garantir l'intégrité de ses propriétés.<br>
 * Un objet verset possède quatre propriétés:<br>
 * - référence: une référence codée regroupant toutes les autres<br>
 * - le livre: 0 Genèse, 1 Exode, 2 Lévitique,..., 65 Apocalypse<br>
 * - le chapitre: entre 1 et 511<br>
 * - le verset: entre 0 et 511
 * </p>
 */
public class Verset {
	
	/** Liste des noms complet des livres bibliques. */
	private static List<String> nom_livres = Arrays.asList(
		"Genèse", "Exode", "Lévitique", "Nombres", "Deutéronome", "Josué",
		"Juges", "Ruth", "1 Samuel", "2 Samuel", "1 Rois", "2 Rois", "1 Chroniques", "2 Chroniques", 
		"Esdras", "Néhémie", "Esther", "Job", "Psaumes", "Proverbes",
		"Ecclésiaste", "Cantique des cantiques", "Ésaïe", "Jérémie", 
		"Lamentations de Jérémie", "Ézéchiel", "Daniel", "Osée", "Joël", "Amos",
		"Abdias", "Jonas", "Michée", "Nahum", "Habakuk", "Sophonie",
		"Aggée", "Zacharie", "Malachie", "Matthieu", 
		"Marc", "Luc", "Jean", "Actes", "Romains", "1 Corinthiens", "2 Corinthiens", "Galates",
		"Éphésiens", "Philippiens", "Colossiens", "1 Thessaloniciens", "2 Thessaloniciens", "1 Timothée",
		"2 Timothée", "Tite", "Philémon", "Hébreux", "Jacques", "1 Pierre", "2 Pierre",
		"1 Jean", "2 Jean", "3 Jean", "Jude", "Apocalypse");

	/** Liste des abréviations des noms des livres bibliques. */
	private static List<String> abrev_livres = Arrays.asList(
		"Gen.", "Ex.", "Lév.", "Nomb.", "Deut.", "Jos.",
		"Jug.", "Ruth", "1 Sam.", "2 Sam.", "1 Rois", "2 Rois", "1 Chron.", "2 Chron.",
		"Esdr.", "Néh.", "Est.", "Job", "Ps.", "Prov.",
		"Eccl.", "Cant.", "És.", "Jér.", 
		"Lam.", "Éz.", "Dan.", "Os.", "Joël", "Amos",
		"Abd.", "Jon.", "Mich.", "Nah.", "Hab.", "Soph.",
		"Agg.", "Zach.", "Mal.", "Matt.", 
		"Marc", "Luc", "Jean", "Act.", "Rom.", "1 Cor.", "2 Cor.", "Gal.",
		"Éph.", "Phil.", "Col.", "1 Thess.", "2 Thess.", "1 Tim.",
		"2 Tim.", "Tite", "Philém.", "Héb.", "Jacq.", "1 Pier.", "2 Pier.",
		"1 Jean", "2 Jean", "3 Jean", "Jude", "Apoc.");

	/**
	 * The four fields are set once in a constructor and never changed afterwards. ref must always
	 * equal calculReference(livre, chap, vers).
	 */
	private int ref;
	private int livre;
	private int chap;
	private int vers;

	/** Constructeur de Verset à partir des valeurs in.
	 * @param livre index du livre biblique, depuis 0 jusqu'à 65
	 * @param chap numéro de chapitre, depuis 1 jusqu'à 511
	 * @param vers numéro de verset, depuis 0 jusqu'à 511
	 * @throws IllegalArgumentException Erreur sur l'indice de livre, de chapitre ou de verset
	 */
	public Verset( int livre, int chap, int vers ) {
		// The size of nom_livres (66) sets the valid range 0 to 65. abrev_livres is indexed by the
		// same value, so both lists must keep the same length and order.
		if ( livre < 0 || livre >= nom_livres.size() )
			throw new IllegalArgumentException( "Index de livre inconnu" );
		if ( chap < 1 || chap >= 512 )
			throw new IllegalArgumentException( "Numéro de chapitre incorrect" );
		if ( vers < 0 || vers >= 512 )
			throw new IllegalArgumentException( "Numéro de verset incorrect" );
					
		this.livre = livre;
		this.chap = chap;
		this.vers = vers;
		ref = calculReference( livre, chap, vers );
	}
	
	/** Constructeur de Verset à partir de la référence codée.
	 * @param ref référence codée (doit correspondre à un livre valide).
	 * @throws IllegalArgumentException Erreur sur l'indice de livre
	 */
	public Verset( int ref ) {
		// Only the book index is checked here; chap and vers are taken from the bits as they are.
		// A negative ref gives a negative book, because >> keeps the sign, so it is rejected
		// below.
		this.ref = ref;
		livre = ( ref >> 16 );
		if ( livre < 0 || livre >= nom_livres.size() )
			throw new IllegalArgumentException( "Index de livre inconnu" );
		// Example: ref 1185537 gives livre 18, then (1185537 - 1179648) >> 8 = 23 for chap, and
		// 5889 - 5888 = 1 for vers.
		this.chap = ( ( ref - ( livre << 16 ) ) >> 8 );
		this.vers = ref - ( livre << 16 ) - ( chap << 8 );
	}
		
	/** Renvoie la valeur codée de la référence du verset
	 * @return valeur de la référence du verset
	 */
	public int getReference() {
		return ref;
	}
	
	/** Renvoie l'indice du livre biblique
	 * @return indice du livre biblique
	 */
	public int getLivre() {
		return livre;
	}
	
	/** Renvoie le numéro du chapitre
	 * @return numéro du chapitre
	 */
	public int getChapitre() {
		return chap;
	}
	
	/** Renvoie le numéro de verset
	 * @return numéro de verset
	 */
	public int getVerset() {
		return vers;
	}
	
	/** Renvoie le nom du livre biblique
	 * @return nom du livre biblique
	 */
	public String getNomLivre() {
		return nom_livres.get( livre );
	}
	
	/** Renvoie l'abréviation du livre biblique
	 * @return abréviation du livre biblique
	 */
	public String getAbrevLivre() {
		return abrev_livres.get( livre );
	}
	
	/** Fonction de calcul de la réference à partir des
	 * indices de livre, chapitre et verset correspondants.
	 * @param livre index du livre de la référence
	 * @param chap numéro de chapitre de la référence
	 * @param vers numéro de verset de la référence
	 * @return référence de ce livre, chapitre, verset
	 */
	public static int calculReference( int livre, int chap, int vers ) {
		// Example: livre 18, chap 23, vers 1 gives 18*65536 + 23*256 + 1 = 1185537. No range check
		// is made here, unlike in the three-argument constructor.
		return ( livre << 16 ) + ( chap << 8 ) + vers;
	}

}

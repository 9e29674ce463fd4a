package concord.texte;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utilitaire de manipulation du texte par normalisation.
 */
public class UtilTexte implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	
	/**
	 * Replacement values must contain no '$' or '\', because appendReplacement reads those as
	 * group references and escapes.
	 */
	private static Map<String,String> subst_accent = new HashMap<String,String>();
	private static Map<String,String> subst_ponct = new HashMap<String,String>();
	
	/** Pattern de remplacement des accents */
	private static Pattern pat_accent;
	
	/** Pattern de suppression de la ponctuation */
	private static Pattern pat_ponct;
	
	
	static {
		//
		// Substitution des caractères accentués
	    //
		subst_accent.put("à", "a");
		subst_accent.put("â", "a");
		subst_accent.put("ä", "a");
	
	    subst_accent.put("é", "e");
	    subst_accent.put("è", "e");
	    subst_accent.put("ê", "e");
	    subst_accent.put("ë", "e");
	    
	    subst_accent.put("î", "i");
	    subst_accent.put("ï", "i");
	    
	    subst_accent.put("ô", "o");
	    subst_accent.put("ö", "o");

	    subst_accent.put("ù", "u");
	    subst_accent.put("ü", "u");
	    subst_accent.put("û", "u");
	    
	    subst_accent.put("ý", "y");
	    subst_accent.put("ÿ", "y");
	    
	    // "œ" becomes two characters, so normalised text can be longer than the exact text, and
	    // position mapping cannot assume one character per character.
	    subst_accent.put("œ", "oe");
	    subst_accent.put("ç", "c");
	
	    subst_accent.put("À", "A");
	    subst_accent.put("Â", "A");
	    subst_accent.put("Ä", "A");

	    subst_accent.put("É", "E");
	    subst_accent.put("È", "E");
	    subst_accent.put("Ê", "E");
	    subst_accent.put("Ë", "E");
	    
	    subst_accent.put("Î", "I");
	    subst_accent.put("Ï", "I");
	    
	    subst_accent.put("Ô", "O");
	    subst_accent.put("Ö", "O");

	    subst_accent.put("Ù", "U");
	    subst_accent.put("Ü", "U");
	    subst_accent.put("Û", "U");
	
	    subst_accent.put("Œ", "Oe");
	    subst_accent.put("Ç", "C");


		//
	    // Substitution de la ponctuation
	    //
	    subst_ponct.put("[", "");
	    subst_ponct.put("]", "");
	    subst_ponct.put(",", "");
	    subst_ponct.put(".", "");
	    subst_ponct.put("?", "");
	    subst_ponct.put(";", "");
	    subst_ponct.put(":", "");
	    subst_ponct.put("!", "");
	    subst_ponct.put("+", "");
	    subst_ponct.put("*", "");
	    subst_ponct.put("(", "");
	    subst_ponct.put(")", "");
	    subst_ponct.put("»", "");
	    subst_ponct.put("«", "");
	    subst_ponct.put("…", "");
	    // Apostrophes and hyphens become spaces, so "l'homme" splits into two words. Other marks
	    // are removed outright.
	    subst_ponct.put("’", " ");
	    subst_ponct.put("-", " ");
	    subst_ponct.put("—", "");
	    // Repeated keys overwrite the earlier entry with the same value.
	    subst_ponct.put("*", "");
	    subst_ponct.put("+", "");
	    subst_ponct.put("'", " ");

	    String patternString = "(";
	    
	    // Every key is a single character, so the unspecified HashMap order of the alternatives
	    // cannot change what matches.
	    for (String s : subst_accent.keySet()) {
	    	if (patternString.length() > 1) patternString += "|";
	    	patternString += "\\"+s;
	    }
	    pat_accent = Pattern.compile(patternString + ")");

	    patternString = "(";
	    for (String s : subst_ponct.keySet()) {
	    	if (patternString.length() > 1) patternString += "|";
	    	patternString += "\\"+s;
	    }
	    pat_ponct = Pattern.compile(patternString + ")");	    
	}
	

	/** 
	 * Normalise la casse du terme. 
	 * @param txt
	 * 			le terme  à normaliser
	 * @return  le terme normalisé
	 */
	public static String supprimeCasse(String txt) {
		// A null term is returned as null.
		return (txt == null) ? null : txt.toLowerCase();
	}
	

	/** 
	 * Supprime les accents du terme.
	 * @param txt
	 * 			le terme  à normaliser 
	 * @return  le terme normalisé
	 */
	public static String supprimeAccent(String txt) {
		Matcher matcher = pat_accent.matcher(txt);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			matcher.appendReplacement(sb, subst_accent.get(matcher.group(1)));
		} 
	    matcher.appendTail(sb);
	    return sb.toString();
	}
	
	
	/** 
	 * Supprime la ponctuation du texte.
	 * @param txt
	 * 			le texte à normaliser
	 * @return  le texte normalisé
	 */
	public static String supprimePonctuation(String txt) {
		Matcher matcher = pat_ponct.matcher(txt);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
		    matcher.appendReplacement(sb, subst_ponct.get(matcher.group(1)));
		} 
	    matcher.appendTail(sb);
	    // Whitespace runs collapse to one space. The input is not trimmed: a space at either end
	    // stays, so that a verse prefix keeps its normalised length.
	    return sb.toString().replaceAll("\\s+", " ");
	}
	

	/**
	 * Effectue la normalisation du terme.
	 * @param txt
	 *            le terme d'origine
	 * @param normcase
	 *            indique s'il faut garder la casse d'origine
	 * @param accent
	 *            indique s'il faut garder les accents
	 * @param ponct
	 *            indique s'il faut garder la ponctuation
	 * @return le terme normalisé
	 */
	public static String normaliseTerme(String txt, boolean normcase, boolean accent, boolean ponct) {
		// Each flag means keep, so passing false removes. Case is lowered first, so when normcase
		// is false only the lowercase accent keys ever match.
		String res = txt;
		if (! normcase) res = supprimeCasse(res); // suppression de la casse
		if (! accent) res = supprimeAccent(res);  // suppression des accents
		if (! ponct) res = supprimePonctuation(res);
		return res;
	}
}

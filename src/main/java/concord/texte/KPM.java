package concord.texte;

/**
 * Algorithme KMP. 
 */
public class KPM {

	/**
	 * @param data
	 *            le texte;
	 * @param pattern
	 *            le terme à rechercher.
	 * @param failure
	 *            la table précalculée de la chaine du terme à l'indice courant.
	 * @param deb
	 *            la position de départ dans le texte.
	 * @return l'index de départ de la chaine ou -1 si elle n'est pas trouvée.
	 */
	public static int indexOf(byte[] data, byte[] pattern, int[] failure, Integer deb) {

	    int j = 0;
	    // A null start searches from the beginning.
	    int i = ((deb == null) ? 0 : deb);

	    // The pattern must be non-empty and failure must come from computeFailure(pattern). The
	    // result is the first match starting at or after deb.
	    for (; i < data.length; ++i) {
	        // j is the length of the pattern prefix matched so far; on a mismatch it falls back
	        // through failure rather than rescanning data.
	        while (j > 0 && pattern[j] != data[i]) {
	            j = failure[j - 1];
	        }
	        if (pattern[j] == data[i]) { 
	        	++j; 
	        }
	        if (j == pattern.length) { 
	        	return i - pattern.length + 1; 
	        }
	    }
	    return -1;
	}


	/**
	 * Calcule la table d'échec.
	 * @param pattern
	 *            le terme
	 * @return le tableau représentant la table d'échec. Chaque index est la longueur du plus long préfixe du terme qui est aussi suffixe jusqu'à cet index.
	 */
	public static int[] computeFailure(byte[] pattern) {
	    // Example: for "abab" the table is [0, 0, 1, 2]. failure[0] is always 0.
	    int[] failure = new int[pattern.length];

	    int j = 0;
	    for (int i = 1; i < pattern.length; ++i) {
	        while (j > 0 && pattern[j] != pattern[i]) {
	            j = failure[j - 1];
	        }
	        if (pattern[j] == pattern[i]) { 
	        	j++; 
	        }
	        failure[i] = j;
	    }

	    return failure;
	}
}

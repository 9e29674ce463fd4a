package concord.texte;

import concord.recherche.Verset;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Accès au texte de la Bible chargé par <code>GestionTexte</code>, sous la forme qu'utilise la recherche :
 * les textes en octets UTF-8, et les positions des versets en octets.
 * <p>
 * Les entrées sont celles de <code>Texte.getPositions()</code>, dans le même ordre ; la dernière marque
 * la fin du texte et n'est pas un verset. Le texte normalisé ne contient que des caractères ASCII :
 * ses positions en caractères sont aussi ses positions en octets.
 * </p>
 */
public class Bible {

	/** Les numéros des Psaumes dont le verset 0 est le titre */
	public static final Set<Integer> titrePsaumes = new HashSet<Integer>();

	/** Index du livre des Psaumes */
	public static final int IND_PSAUMES = 18;

	private static final byte[] texte, texte_norm;

	/** Début de chaque entrée, en octets dans le texte exact et dans le texte normalisé, et sa référence */
	private static final int[] positions, positions_norm, references;

	/** Index des livres du texte, par abréviation sans point ni espace, casse et accents supprimés */
	private static final Map<String, Integer> livres = new HashMap<String, Integer>();

	static {
		Texte bible = GestionTexte.getBible();
		String exact = bible.getTexte(true);
		texte = exact.getBytes(StandardCharsets.UTF_8);
		texte_norm = bible.getTexte(false).getBytes(StandardCharsets.UTF_8);
		List<Reference> refs = bible.getPositions();
		positions = new int[refs.size()];
		positions_norm = new int[refs.size()];
		references = new int[refs.size()];
		int i = 0, pos = 0, octets = 0;
		for (Reference r : refs) {
			// Les positions de Texte sont en caractères : on compte les octets depuis l'entrée précédente.
			octets += exact.substring(pos, r.getPos()).getBytes(StandardCharsets.UTF_8).length;
			pos = r.getPos();
			positions[i] = octets;
			positions_norm[i] = r.getPosNorm();
			references[i] = r.getRef();
			if (i < refs.size() - 1) {
				int livre = Verset.getLivreReference(r.getRef());
				// Un livre n'est indexé qu'à son premier verset.
				if (i == 0 || livre != Verset.getLivreReference(references[i - 1]))
					livres.put(cleLivre(new Verset(r.getRef()).getAbrevLivre()), livre);
				if (livre == IND_PSAUMES && Verset.getVersetReference(r.getRef()) == 0)
					titrePsaumes.add(Verset.getChapitreReference(r.getRef()));
			}
			i++;
		}
	}

	private static String cleLivre(String abrev) {
		return UtilTexte.normaliseTerme(abrev, false, false, false).replace(" ", "");
	}

	/**
	 * Retourne le texte, exact ou normalisé, en octets UTF-8.
	 * @param exact
	 *            <code>true</code> pour le texte exact, <code>false</code> pour le texte normalisé
	 * @return Le texte
	 */
	public static byte[] getTexte(boolean exact) {return exact ? texte : texte_norm;}

	/** Nombre d'entrées (les versets et la fin du texte) */
	public static int getNbPositions() {return positions.length;}

	/** Référence du verset de l'entrée (voir <code>concord.recherche.Verset</code>) */
	public static int getReference(int index) {return references[index];}

	/** Début de l'entrée, en octets dans le texte exact */
	public static int getPosition(int index) {return positions[index];}

	/** Début de l'entrée, en octets dans le texte exact ou normalisé */
	public static int getPosition(int index, boolean exact) {return exact ? positions[index] : positions_norm[index];}

	/** Début de l'entrée, dans le texte normalisé */
	public static int getPositionNorm(int index) {return positions_norm[index];}

	/**
	 * Retourne l'index du livre dont l'abréviation est donnée (sans point ni espace, casse et accents indifférents).
	 * @param abrev
	 *            l'abréviation, par exemple Gen, Ps ou 1Jean
	 * @return L'index du livre, ou -1 s'il n'est pas dans le texte
	 */
	public static int getLivreParAbrev(String abrev) {
		Integer livre = livres.get(cleLivre(abrev));
		return livre == null ? -1 : livre;
	}
}

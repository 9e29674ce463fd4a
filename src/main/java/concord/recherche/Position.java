package concord.recherche;

import concord.texte.Bible;
import concord.texte.UtilTexte;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * Cette classe permet de retrouver les différents types de références : verset,
 * position exacte, position normée (utilisée pour rechercher les termes dans le texte
 * selon les {@link Options options}) ainsi que le numéro d'index correspondant. La classe
 * implémente {@link Comparable comparable} pour permettre le tri des données stockées à
 * l'intérieur de conteneurs de type {@link java.util.SortedSet SortedSet} ou analogues.
 */
class Position implements Comparable<Position> {
	/**
	 * Position exacte, position normée, référence du verset et index (calculés à la
	 * demande).
	 */
	private Integer	p_pos, p_pos_norm, p_ref, p_index;

	/**
	 * Crée une nouvelle position à partir de la position spécifiée,
	 * exacte si {@code exact = true} ou normalisée le cas échéant.
	 * <em>Remarque</em> : la vérification de l'intégrité de cette position vis-à-vis
	 * du texte n'est pas faite.
	 * @param	position	La position dans le texte.
	 * @param exact	{@code true} si c'est la position exacte qui est spécifiée ou
	 * {@code false} si c'est la position de la partie normalisée.
	 */
	protected Position(int position, boolean exact) {
		// Only one form is stored. The other forms are computed on demand and cached in their
		// fields.
		if (exact)
			p_pos = position;
		else
			p_pos_norm = position;
	}

	/**
	 * Crée une nouvelle position à partir du verset spécifié.
	 * @param vers Le verset.
	 */
	Position(Verset vers) {
		// Only the verse reference is stored. The index and positions are derived from it when
		// first needed.
		p_ref = vers.getReference();
	}

	/**
	 * Retourne le numéro de la position (voir {@link Bible}).
	 * @return	Le numéro de la position.
	 */
	protected int getIndex() {
		// The index is resolved from the first form present, in this order: cached index,
		// reference, exact position, normalised position. A Position with no form gives 0.
		if (p_index != null)
			return p_index.intValue();
		if (p_ref != null)
			return p_index = getIndexVerset(p_ref.intValue());
		if (p_pos != null)
			return p_index = getIndexPosition(p_pos.intValue(), true);
		if (p_pos_norm != null)
			return p_index = getIndexPosition(p_pos_norm.intValue(), false);
		return 0;
	}

	/**
	 * Retourne la référence correspondant au verset.
	 * @return La référence correspondant au verset.
	 */
	protected int getRefVerset() {
		if (p_ref != null)
			return p_ref.intValue();
		return p_ref = Bible.getReference(getIndex());
	}

	/**
	 * Retourne la position exacte dans la Bible dont il s'agit. Si elle n'a pas encore
	 * été définie, elle est calculée et conservée.
	 * @return La position exacte dans la Bible dont il s'agit.
	 */
	protected int getPosition() {
		if (p_pos != null)
			return p_pos.intValue();
		if (p_pos_norm != null) {
			// Integer.MAX_VALUE is an open upper bound with no place in the text, so it is passed
			// through unchanged instead of converted.
			if (p_pos_norm.intValue() == Integer.MAX_VALUE)
				p_pos = Integer.MAX_VALUE;
			else
				p_pos = getCorrespExacte(p_pos_norm.intValue());
			return p_pos.intValue();
		}
		return p_pos = Bible.getPosition(getIndex());
	}

	/**
	 * Retourne la position normée dans la Bible dont il s'agit. Si elle n'a pas encore
	 * été définie, elle est calculée et conservée.
	 * @return La position normée dans la Bible dont il s'agit.
	 */
	protected int getPositionNormee() {
		if (p_pos_norm != null)
			return p_pos_norm.intValue();
		if (p_pos != null) {
			if (p_pos.intValue() == Integer.MAX_VALUE)
				p_pos_norm = Integer.MAX_VALUE;
			else
				p_pos_norm = getCorrespNorm(p_pos.intValue());
			return p_pos_norm.intValue();
		}
		return p_pos_norm = Bible.getPositionNorm(getIndex());
	}

	/**
	 * Retourne la position exacte ou normée selon {@code exact}.
	 * @param exact {@code true} pour la position exacte.
	 * @return La position demandée.
	 */
	protected int getPosition(boolean exact) {
		if (exact)
			return getPosition();
		return getPositionNormee();
	}

	/**
	 * Returns -1 outside indices 0 to getNbPositions() - 2. The negated flag is passed as the
	 * "exact" argument of Bible.getPosition.
	 */
	protected int getDebutVerset(boolean norm) {
		int index = getIndex();
		if (index < 0 || index >= (Bible.getNbPositions() - 1))
			return -1;
		return Bible.getPosition(index, !norm);
	}

	/**
	 * The end is one before the start of the next entry; for example, a next entry at 120 gives
	 * 119. This is why the last index is excluded.
	 */
	protected int getFinVerset(boolean norm) {
		int index = getIndex();
		if (index < 0 || index >= (Bible.getNbPositions() - 1))
			return -1;
		return Bible.getPosition(index + 1, !norm) - 1;
	}

	/**
	 * Recherche le numéro d'index correspondant à une référence de verset donnée.
	 * @param ref La référence du verset.
	 * @return Le numéro d'index correspondant le plus possible à celui spécifié par
	 * {@code ref}.
	 */
	private int getIndexVerset(int ref) {
	// Binary search over references. It stops early on an equal reference; otherwise it ends on
	// the last index whose reference is at most ref, or 0 when ref is below all of them.
	int imil, ideb, ifin;
	boolean ok;

		ideb = 0;
		ifin = Bible.getNbPositions();
		ok = false;
		// Recherche dichotomique...
		while (!ok && ifin - ideb > 1) {
			ok = true;
			imil = (ideb + ifin) / 2;
			if (Bible.getReference(imil) != ref)
				ok = false;
			if (Bible.getReference(imil) > ref)
				ifin = imil;
			else
				ideb= imil;
		}
		return ideb;
	}

	/**
	 * Recherche le numéro d'index correspondant à une position donnée.
	 * @param pos	La position donnée.
	 * @param exact true s'il s'agit de la position exacte et false si
	 * elle est normalisée.
	 * @return Le numéro d'index correspondant le plus possible à la position spécifiée
	 * par {@code pos}.
	 */
	private int getIndexPosition(int pos, boolean exact) {
	// Same search over exact or normalised positions. The result is the entry whose start is at
	// most pos.
	int imil, ideb, ifin;
	boolean ok;

		ideb = 0;
		ifin = Bible.getNbPositions();
		ok = false;
		// Recherche dichotomique...
		while (!ok && ifin - ideb > 1) {
			imil = (ideb + ifin) / 2;
			int pmil = Bible.getPosition(imil, exact);
			ok = (pmil == pos);
			if (pmil > pos)
				ifin = imil;
			else
				ideb= imil;
		}
		// When the next entry starts at the same position, it is taken instead, so a zero-length
		// entry is skipped once.
		if (ideb < Bible.getNbPositions() - 1 &&
		    Bible.getPosition(ideb, exact) == Bible.getPosition(ideb + 1, exact))
			++ideb;
		return ideb;
	}

	/**
	 * Retourne la position de la partie normée dans la Bible
	 * correspondant à la position exacte spécifiée.
	 * @param pos	La position exacte dans la Bible dont on cherche la
	 * correspondance dans la partie normée.
     * @return La position normée dont il s'agit.
	 */
	private int getCorrespNorm(int pos) {
	int id;

		// On détermine le numéro de la position dans Index...
		id = getIndexPosition(pos, true);
		// The length of the normalised verse prefix is the offset from the entry's normalised
		// start. For example, a normalised start of 5000 and a prefix normalising to 12 chars
		// gives 5012.
		try {
			// ... on extrait le début du verset jusqu'à la position...
			String dvers = new String(Arrays.copyOfRange(Bible.getTexte(true),
			  Bible.getPosition(id), pos), "UTF-8");
			// ... que l'on normalise, sans les blancs de début de verset (que le texte normé
			// n'a pas)...
			String dversn = UtilTexte.normaliseTerme(dvers, false, false, false).replaceFirst("^ ", "");
			// ...et dont la longueur donne le décalage dans la partie normée.
			return Bible.getPositionNorm(id) + dversn.length();
		}
		catch (UnsupportedEncodingException e) {	// On ne devrait jamais passer ici.
			return -1;
		}
	}

	/**
	 * Retourne la position de la partie exacte dans la Bible
	 * correspondant à la position normalisée spécifiée.
	 * @param	pos	la position normalisée dans la Bible dont on cherche la
	 * correspondance dans la partie exacte.
	 * @return la position exacte dont il s'agit.
	 */
	private int getCorrespExacte(int pos) {
	int npos, debvers, debversn, debfin, id, posex;
	boolean ok;

		// On détermine le numéro de la position dans Index...
		id = getIndexPosition(pos, false);
		// ... on récupère la position ainsi obtenue...
		debvers = Bible.getPosition(id);
		try {
			// ... on évite de couper un caractère UTF-8 multi-octets...
			for (debfin = debvers + 10; (Bible.getTexte(true))[debfin] < 0; ++debfin);
			debversn = Bible.getPositionNorm(id);
			// ... on saute les caractères normalisés en blanc en début de verset...
			while (UtilTexte.normaliseTerme(new String(
              Arrays.copyOfRange(Bible.getTexte(true), debvers, debfin), "UTF-8"), false,
              false, false).charAt(0) == ' ')
				if ((Bible.getTexte(true))[debvers] == -30)
					debvers += 3;
				else
					if ((Bible.getTexte(true))[debvers] < 0)
						debvers += 2;
					else
						++debvers;
			// ... on ajuste la position exacte jusqu'à ce que sa forme normée
			// corresponde à la position demandée...
			posex = pos - debversn + debvers;
			for (ok = false; !ok;) {
				String dvers = new String(
                  Arrays.copyOfRange(Bible.getTexte(true), debvers, posex), "UTF-8");
				npos = UtilTexte.normaliseTerme(dvers, false, false, false).length() + debversn;
				if (npos == pos)
					ok = true;
				else
					posex += (pos - npos);
			}
			// ... puis on avance sur les caractères supprimés par la normalisation.
			while (UtilTexte.normaliseTerme(
              new String(Arrays.copyOfRange(Bible.getTexte(true), debvers, posex + 1), "UTF-8"), false, false, false).length() ==
		    UtilTexte.normaliseTerme(new String(
              Arrays.copyOfRange(Bible.getTexte(true), debvers, posex), "UTF-8"), false,
              false, false).length())
			  ++posex;
			return posex;
		}
		catch (UnsupportedEncodingException e) {	// On ne devrait jamais passer ici.
			return -1;
		}
	}

	/**
	 * Compares the first form both sides already hold, otherwise converts the other side to this
	 * side's first form. The conversion fills the other side's cache.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Position))
			return false;
		Position p = (Position)obj;
		if (p_pos != null && (p.p_pos != null))
			return (p_pos.intValue() == p.p_pos.intValue());
		if (p_pos_norm != null && (p.p_pos_norm != null))
			return (p_pos_norm.intValue() == p.p_pos_norm.intValue());
		if (p_pos != null)
			return (p_pos.intValue() == p.getPosition());
		if (p_pos_norm != null)
			return (p_pos_norm.intValue() == p.getPositionNormee());
		if (p_ref != null)
			return (p_ref.intValue() == p.getRefVerset());
		if (p_index != null)
			return (p_index.intValue() == p.getIndex());
		return false;
	}

	/**
	 * Uses the same choice of form as equals. The sign is taken from an int subtraction.
	 */
	@Override
	public int compareTo(Position obj) {
		if (obj == null)
			return 1;
		if (p_pos != null && (obj.p_pos != null))
			return p_pos.intValue() - obj.p_pos.intValue();
		if (p_pos_norm != null && (obj.p_pos_norm != null))
			return p_pos_norm.intValue() - obj.p_pos_norm.intValue();
		if (p_pos != null)
			return p_pos.intValue() - obj.getPosition();
		if (p_pos_norm != null)
			return p_pos_norm.intValue() - obj.getPositionNormee();
		if (p_ref != null)
			return p_ref.intValue() - obj.getRefVerset();
		if (p_index != null)
			return p_index.intValue() - obj.getIndex();
		return 0;
	}

	@Override
	public String toString() {
		if (p_pos != null)
			return "Position: " + p_pos;
		if (p_pos_norm != null)
			return "Position normée: " + p_pos_norm;
		if (p_ref != null)
			return "Référence: " + p_ref;
		if (p_index != null)
			return "Index: " + p_index;
		return "Position vide";
	}
}

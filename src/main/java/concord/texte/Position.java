package concord.texte;

import concord.recherche.Verset;

/**
 * Position d'un terme.
 * 
 * <p>Une position représente juste la position du caractère dans le texte normalisé ou dans le texte exact.
 * Elle contient aussi sa position dans l'index des chapitres, ainsi que la référence du verset (calculée).<p>
 * @see GestionTexte
 * @see Reference
 */
public class Position {

	/**
	 * Values are computed lazily and cached. Each constructor sets exactly one of p_pos,
	 * p_pos_norm or p_ref.
	 */
	private Integer p_index;
	
	private Integer p_pos;
	private Integer p_pos_norm;
	private Integer p_ref;
	
	
	public Position(int position, boolean exact) {
		if (exact) p_pos = position;
		else p_pos_norm = position;
	}
	
	
	public Position(Verset vers) {
		p_ref = vers.getReference();
	}
	
	
	/**
	 * Retourne la position du verset dans l'index des chapitres de la Bible.
	 * @return L'index du verset
	 */
	public int getIndex() {
		if (p_index != null) return p_index;
		
		if (p_ref != null) {p_index = getIndexVerset(p_ref); return p_index;}
		if (p_pos != null) {p_index = getIndexPosition(p_pos, true); return p_index;}
		if (p_pos_norm != null) {p_index = getIndexPosition(p_pos_norm, false); return p_index;}
		return 0;
	}
	
	
	/**
	 * Retourne la reference du verset.
	 * @return La reference du verset
	 */
	public int getRefVerset() {
		if (p_ref != null) return p_ref;
		
		p_ref = GestionTexte.getBible().getPositions().get(getIndex()).getRef();
		return p_ref;
	}
	
	
	/**
	 * Position dans le texte exact.
	 * Si la position est à MAX_VALUE, elle se situe à la fin de la Bible.
	 * Cette méthode appelle automatiquement <code>getIndex()</code>.
	 * @return La position dans le texte exact; à MAX_VALUE, elle se situe à la fin de la Bible
	 */
	public int getPosition() {
		if (p_pos != null) return p_pos;
		if (p_pos_norm != null) {
			// MAX_VALUE is the end-of-Bible marker and is kept as is on both scales rather than
			// mapped.
			if (p_pos_norm == Integer.MAX_VALUE) p_pos = Integer.MAX_VALUE;
			else {p_pos = getCorrespExacte(p_pos_norm);}
			return p_pos;
		}

		p_pos = GestionTexte.getBible().getPositions().get(getIndex()).getPos();
		return p_pos;
	}
	
	
	/**
	 * Position dans le texte normalisé.
	 * Cette méthode appelle automatiquement <code>getIndex()</code>.
	 * @return La position dans le texte normalisé; à MAX_VALUE, elle se situe à la fin de la Bible
	 */
	public int getPositionNormee() {
		if (p_pos_norm != null) return p_pos_norm;
		if (p_pos != null) {
			if (p_pos == Integer.MAX_VALUE) p_pos_norm = Integer.MAX_VALUE;
			else p_pos_norm = getCorrespNorm(p_pos);
			return p_pos_norm;
		}

		p_pos_norm = GestionTexte.getBible().getPositions().get(getIndex()).getPosNorm();
		return p_pos_norm;
	}
	
	
	/**
	 * Retourne la position normalisée ou exacte.
	 * @param exact
	 *            <code>true</code> si la position recherchée est la position exacte, <code>false</code> si c'est la position normalisée
	 * @return La position recherchée
	 */
	public int getPosition(boolean exact) {
		if (exact)  return getPosition();
		else return getPositionNormee();	
	}
	

	/* Retourne l'index de position du verset, par recherche dichotomique */
	private int getIndexVerset(int ref) {
		// Binary search for the last entry whose ref is at or below the target, stopping early on
		// an exact hit. It relies on entries ascending by ref and returns 0 below the first.
		boolean ok = false;
		int ideb = 0;
		int ifin = GestionTexte.getBible().getPositions().size();
		while (!ok) {
			ok = true;
			if (ifin - ideb > 1) {
				int imil = (ideb+ifin)/2;
				if (GestionTexte.getBible().getPositions().get(imil).getRef() != ref) ok = false;
				if (GestionTexte.getBible().getPositions().get(imil).getRef() > ref) {
					ifin = imil;
				} else ideb = imil;
			}
		}
		return ideb;
	}


	/**
	 * Same search over start offsets, giving the verse whose text contains pos.
	 */
	private int getIndexPosition(int pos, boolean exact) {
		boolean ok = false;
		int ideb = 0;
		int ifin = GestionTexte.getBible().getPositions().size();
		while (!ok) {
			ok = true;
			if (ifin - ideb > 1) {
				int imil = (ideb+ifin)/2;
				Reference r = GestionTexte.getBible().getPositions().get(imil);
				int pmil;
				if (exact) pmil = r.getPos();
				else pmil = r.getPosNorm();
				if (pmil != pos) ok = false;
				if (pmil > pos) {
					ifin = imil;
				} else {
					ideb = imil;
				}
			}
		}
		return ideb;
	}
	
	
	/**
	 * Example: a verse starts at exact 100 and normalised 50. For pos 104 over "Dieu,", the slice
	 * normalises to "dieu", giving 50 + 4 - 1 = 53.
	 */
	private int getCorrespNorm(int pos) {
		int id = getIndexPosition(pos, true);
		String dversn = UtilTexte.normaliseTerme(GestionTexte.getBible().getTexte(true).substring(GestionTexte.getBible().getPositions().get(id).getPos(), pos + 1), false, false, false);
		return GestionTexte.getBible().getPositions().get(id).getPosNorm() + dversn.length()-1;
	}


	private int getCorrespExacte(int pos) {
		int id = getIndexPosition(pos, false);
		int debvers = GestionTexte.getBible().getPositions().get(id).getPos();
		int debversn = GestionTexte.getBible().getPositions().get(id).getPosNorm();
		boolean ok = false;
		// The first guess assumes one exact character per normalised character. It is then
		// corrected by the remaining difference until the normalised prefix ends just after pos.
		int posex = pos - debversn + 1 + debvers;
		while (!ok) {
			String dvers = GestionTexte.getBible().getTexte(true).substring(debvers, posex);
			int npos = UtilTexte.normaliseTerme(dvers, false, false, false).trim().length() + debversn;
			if (npos == pos + 1) ok = true;
			else posex += pos - npos + 1;
		}
		// Step over characters that normalise to nothing, so the result lands on the last exact
		// character of that position.
		while (UtilTexte.normaliseTerme(GestionTexte.getBible().getTexte(true).substring(debvers, posex+1), false, false, false).length() == UtilTexte.normaliseTerme(GestionTexte.getBible().getTexte(true).substring(debvers,  posex), false, false, false).length()) {
			posex++;
		}
		return posex-1;
	}
}

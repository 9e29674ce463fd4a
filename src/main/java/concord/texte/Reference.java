package concord.texte;

import java.io.Serializable;

/**
 * Une référence dans le texte de la Bible.
 * 
 * <p>Une référence contient la position du début d'un verset, dans le texte exact et dans le texte normalisé, 
 * et la référence de ce verset.</p>
 * @see Position
 */
public class Reference implements Serializable {
	
	/** La référence du verset */
	private int ref; 
	
	/** La position du début du verset, dans le texte exact */
	private int pos;
	
	/** Position du début du verset, dans le texte normalisé */ 
	private int posn; 

	
	/**
	 * Constructeur.
	 * @param ref
	 *            la référence du verset
	 * @param pos
	 *            le début du verset
	 * @param posn
	 *            le début du verset, dans le texte normalisé
	 */
	protected Reference(int ref, int pos, int posn) {this.ref = ref;this.pos = pos;this.posn = posn;}

		
	/**
	 * Retourne la référence du verset
	 * @return La référence du verset
	 */
	public int getRef() {return ref;}


	/**
	 * Retourne la position du verset, dans le texte exact
	 * @return La position
	 */
	public int getPos() {return pos;}


	/**
	 * Retourne la position du verset, dans le texte normalisé
	 * @return La position
	 */
	public int getPosNorm() {return posn;}
}

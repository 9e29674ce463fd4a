package concord.texte;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Texte d'une Bible.
 * Cet objet contient le texte exact et le texte normalisé, ainsi que les position de chaque verset.
 */
public class Texte implements Serializable {

	/** Le texte exact */
	private String p_texte = "";
	
	/** Le texte normalisé */
	private String p_texte_norm = "";
	
	/** Les positions de tous les versets, avec leur position exacte et normalisée */
	private List<Reference> p_positions = new LinkedList<Reference>();

	
	/**
	 * Instances are filled through addVerset within the package and then serialized.
	 */
	protected Texte() {}
	
	
	/**
	 * Ajout d'un verset au texte.
	 * @param texte
	 *            Le texte du verset, exact
	 * @param texte_norm
	 *            Le texte du verset, normalisé
	 * @param ref
	 *            La référence du verset
	 */
	protected void addVerset(String texte, String texte_norm, int ref) {
		// Offsets are taken before appending, so they mark this verse's start. Each verse adds a
		// leading space to the normalised text, hence the +1: the first verse gets exact 0 and
		// normalised 1. Verses must be added in ascending ref order for the binary searches in
		// Position.
		p_positions.add(new Reference(ref, p_texte.length(), p_texte_norm.length()+1));
		p_texte += texte;
		p_texte_norm += " " + texte_norm.trim();
	}
	
	
	/**
	 * Retourne le texte, exact ou normalisé.
	 * @param exact
	 *            <code>true</code> si la position recherchée est la position exacte, <code>false</code> si c'est la position normalisée
	 * @return Le texte recherché
	 */
	public String getTexte(boolean exact) {return exact ? p_texte : p_texte_norm;}
	
	
	/**
	 * Retourne les positions des versets.
	 * Cette liste ne permet pas d'être modifiée.
	 * @return La liste des positions de tous les versets de la Bible
	 */
	public List<Reference> getPositions() {return Collections.unmodifiableList(p_positions);}

}

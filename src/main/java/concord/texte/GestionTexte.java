package concord.texte;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.zip.GZIPInputStream;

/**
 * Gestion de la Bible.
 * @see Texte
 */
public class GestionTexte {
	
	/** Le nom de fichier du texte de la Bible elle-même (le contenu est une instance de <code>Texte</code>) */
	private static final String nom_fichier = "ref_bible.dat";
	
	/**
	 * Loaded once and shared by all callers; it stays null until a load succeeds.
	 */
	private static Texte bible = null;
	
	
	/**
	 * Charge le texte de la Bible
	 */
	private GestionTexte(String fichier) throws FileNotFoundException, IOException, ClassNotFoundException {
		// The constructor only fills the static field. The resource is a gzip-compressed
		// serialized Texte read from the classpath.
		ObjectInputStream in = new ObjectInputStream(
				new GZIPInputStream(ClassLoader.getSystemResourceAsStream(fichier)));
		bible = (Texte) in.readObject();
		in.close();
	}
	
	
	/**
	 * Charge le texte de la Bible, si cela n'a pas déjà été réalisé.
	 * <p>
	 * Cette méthodes demande de spécifier le nom du fichier de référence dans le classpath
	 */
	public static void initTexte(String fichier) throws FileNotFoundException, ClassNotFoundException, IOException {
		// Once a text is loaded, later calls do nothing, even with a different file name.
		if (bible == null) new GestionTexte(fichier);
	}

	/**
	 * Charge le texte de la Bible par défaut, si cela n'a pas déjà été réalisé.
	 */
	public static void initTexte() throws FileNotFoundException, ClassNotFoundException, IOException {
		if (bible == null) new GestionTexte(nom_fichier);
	}

	public static Texte getBible() {
		if (bible == null) {
    		// Load errors are swallowed here, so callers get null when the text cannot be read.
    		try {
				initTexte();
			} catch (ClassNotFoundException | IOException e) {}
    	}
		return bible;
	}
}

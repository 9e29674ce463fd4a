package concord.texte;

import concord.recherche.Verset;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.GZIPOutputStream;

/**
 * Création du fichier du texte de la Bible (une instance sérialisée et compressée de <code>Texte</code>),
 * lu ensuite par <code>GestionTexte</code>.
 * <p>
 * Le texte source est en UTF-8, un verset par ligne : index du livre, chapitre, verset puis le texte,
 * séparés par une espace. Appelé par la construction (pom.xml) : <code>CreationTexte source destination</code>.
 * </p>
 */
public class CreationTexte {

	public static void main(String[] args) throws IOException {
		Texte texte = new Texte();
		for (String ligne : Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8)) {
			String[] champs = ligne.split(" ", 4);
			Verset vers = new Verset(Integer.parseInt(champs[0]), Integer.parseInt(champs[1]), Integer.parseInt(champs[2]));
			// Chaque verset exact se termine par une espace, qui le sépare du suivant.
			texte.addVerset(champs[3] + " ", UtilTexte.normaliseTerme(champs[3], false, false, false), vers.getReference());
		}
		// Marqueur de fin: la dernière entrée n'est pas un verset, mais la fin du texte.
		texte.addVerset("", "", Integer.MAX_VALUE);
		try (ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(new FileOutputStream(args[1])))) {
			out.writeObject(texte);
		}
	}
}

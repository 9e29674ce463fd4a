package concord.recherche;

import concord.texte.KPM;
import concord.texte.UtilTexte;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Permet la paramétrisation d'une recherche de termes.
 */
public class Options
{
    /**
     * Pour spécifier {@code Options.verifTexte} : tenir compte de la casse
     * (minuscules et majuscules distinctes)
     */
    public static final int VERIF_TXT_CASSE = 1;

    /**
     * Pour spécifier {@code Options.verifTexte} : tenir compte des accents
     * (i n'est pas équivalent à î)
     */
    public static final int VERIF_TXT_ACCENT = 2;

    /**
     * Pour spécifier {@code Options.verifTexte} : tenir compte de la ponctuation
     * (virgules, guillemets, etc. et les espaces).
     */
    public static final int VERIF_TXT_PONCTUATION = 4;

    /**
     * Pour spécifier {@code Options.verifPlace} : le terme recherché doit se trouver au
     * début d'un mot.
     */
    public static final int VERIF_PLACE_DEBUT = 1;

    /**
     * Pour spécifier {@code Options.verifPlace} : le terme recherché doit se trouver à
     * la fin d'un mot.
     */
    public static final int VERIF_PLACE_FIN = 2;

    /**
     * Each flag is read from its bit in the constructor; a leading '=' on the first kept term
     * later forces all three text checks to true.
     */
    private boolean verifCasse, verifAccent, verifPonct, choixOu, debutMot, finMot,
      ordre;
	/**
	 * Defaults are 1 verse and Integer.MAX_VALUE results, which stands for no limit.
	 */
	private int plageVersets, maxResults;
	private Position posDebut, posFin;
	/**
	 * Each index matches an index in stermes. termes_norm is filled only when the search is not
	 * exact. termes_deco is filled only when it is not exact and at least one check is active.
	 */
	private List<byte[]> termes, termes_norm, termes_deco;
	// ftermes = table KMPFailure pour l'algo KPM
	// ftermes_norm = idem pour les termes normalisés
	private List<int[]> ftermes, ftermes_norm, ftermes_deco;
	// termes_rech = termes pour lesquelles une recherche doit être initiée
	// termes_nonrech = termes à éviter et positions relatives par rapport aux termes
	//   à rechercher de part et d'autre (recherche ordonnée avec le choix "et" uniquement)
	private List<Integer> termes_rech;
	/**
	 * Keyed by the stermes index of each '-' constraint. The value is a two-entry list only for an
	 * ordered "and" search, otherwise null.
	 */
	private Map<Integer, List<Integer>> termes_nonrech;
	/**
	 * Kept terms in input order, rewritten in place by normaliseTermes into their normalised form,
	 * with the leading '-' of constraints removed.
	 */
	private List<String> stermes;

    /**
     * Cette classe contient les différentes options de la recherche, en particulier :
     * <ul>
     * <li>La place où chercher le texte (début du mot ou fin du mot ?)</li>
     * <li>La manière de vérifier le texte (tenir compte de la casse, des accents et des
     * signes de ponctuation (qui comprennent les espaces) ?</li>
     * <li>La manière de traiter les termes séparés par des espaces (en tant qu'opérateur
     * booléen "ou" ou "et") et leur ordre relatif).</li>
     * <li>La plage de versets dans laquelle chaque recherche doit s'effectuer (un verset
     * par défaut). La valeur 1 signifie que les termes recherchés doivent se trouver dans
     * un seul verset.</li>
     * <li>Les bornes de la plage de recherche (par défaut : la totalité de la Bible).</li>
     * <li>Le nombre maximal de résultats souhaité.</li>
     * </ul>
     * Les bornes de la recherche peuvent être spécifiées soit par un {@link Verset verset},
     * soit par une {@link Position position}.
     *
     * @param verifTexte : spécifie la manière de vérifier le texte. Il contient une
     * combinaison d'une ou plusieurs des valeurs VERIF_TXT_* (par ex. VERIF_TXT_CASSE
     * + VERIF_TXT_ACCENT...)
     *
     * @param verifPlace : la place où chercher le terme. Valeur(s) possible(s) : une
     * combinaison de une ou plusieurs des valeurs {@link #VERIF_PLACE_DEBUT} ou
     * {@link #VERIF_PLACE_FIN}.
     *
     * @param operOu : définit le type d'opérateur permettant de traiter des mots séparés
     * par des espaces : si {@code true}, c'est l'opérateur booléen "ou" qui est choisi,
     * sinon c'est l'opérateur "et". Par exemple, pour {@code operOu = false}, une
     * recherche de "grand garçon" est équivalente à "grand et garçon". Pour {@code operOu =
     * true}, la même recherche serait équivalente à "grand ou garçon".
     *
     * @param verifOrdre : lors d'une recherche de plusieurs termes, s'assure
     * que l'ordre relatif des termes trouvés soit identique à celui des mots saisis par
     * l'utilisateur ainsi qu'avec les contraintes éventuelles. Par exemple, pour
     * {@code verifOrdre = true}, la recherche de "grand garçon" correspond à "un grand
     * garçon" mais pas à "un garçon grand".
     * <p>
     * Remarque : les contraintes doivent être précédées d'un trait d'union en début de
     * mot (par ex. -de, -la).
     *
     * @param plageVersets : définit la plage maximale des versets où doivent s'effectuer
     * les recherches. Par défaut, le nombre maximal de versets est d'un seul.
     *
     * @param maxResults : définit le nombre maximal de résultats souhaité. Les recherches
     * s'arrêtent dès que ce nombre est atteint. Si {@code maxResults = null}, le nombre de
     * résultats est non limité.
     *
     * @param versDebut : le premier verset de la plage des versets où les recherches
     * doivent s'effectuer. Si {@code versDebut = (Verset) null}, la recherche débute au
     * premier verset de la Bible.
     *
     * @param versFin : le dernier verset de la plage des versets où les recherches
     * doivent s'effectuer. Si {@code versFin = (Verset) null}, la recherche s'achève au
     * dernier verset de la Bible.
     *
     * @param termes : une liste contenant les termes recherchés. Il peut s'agir d'un ou
     * plusieurs mots. Si le premier caractère du premier terme est un signe égal, alors
     * la vérification exacte (casse, accents et ponctuation) est forcée.
     * 
     */
    public Options(Integer verifTexte, Integer verifPlace, Boolean operOu, Boolean verifOrdre,
      Integer plageVersets, Integer maxResults, Verset versDebut, Verset versFin,
      List<String> termes)
    throws UnsupportedEncodingException
    {
        // Verse bounds become positions through their reference; the end bound is the last
        // character of its verse, so that verse is searched too. A null bound stays null so the
        // other constructor applies its whole-Bible default.
        this(verifTexte, verifPlace, operOu, verifOrdre, plageVersets, maxResults,
          versDebut == null ? null : new Position(versDebut),
          (versFin == null) ? null : new Position(new Position(versFin).getFinVerset(false), true),
          termes);
    }

    /**
     * Cette classe contient les différentes options de la recherche, en particulier :
     * <ul>
     * <li>La place où chercher le texte (début du mot ou fin du mot ?)</li>
     * <li>La manière de vérifier le texte (tenir compte de la casse, des accents et des
     * signes de ponctuation (qui comprennent les espaces) ?</li>
     * <li>La manière de traiter les termes séparés par des espaces (en tant qu'opérateur
     * booléen "ou" ou "et") et leur ordre relatif).</li>
     * <li>La plage de versets dans laquelle chaque recherche doit s'effectuer (un verset
     * par défaut). La valeur 1 signifie que les termes recherchés doivent se trouver dans
     * un seul verset.</li>
     * <li>Les bornes de la plage de recherche (par défaut : la totalité de la Bible).</li>
     * <li>Le nombre maximal de résultats souhaité.</li>
     * </ul>
     * Les bornes de la recherche peuvent être spécifiées soit par un {@link Verset verset},
     * soit par une {@link Position position}.
     *
     * @param verifTexte : spécifie la manière de vérifier le texte. Il contient une
     * combinaison d'une ou plusieurs des valeurs VERIF_TXT_* (par ex. VERIF_TXT_CASSE
     * + VERIF_TXT_ACCENT...)
     *
     * @param verifPlace : la place où chercher le terme. Valeur(s) possible(s) : une
     * combinaison de une ou plusieurs des valeurs {@link #VERIF_PLACE_DEBUT} ou
     * {@link #VERIF_PLACE_FIN}.
     *
     * @param operOu : définit le type d'opérateur permettant de traiter des mots séparés
     * par des espaces : si {@code true}, c'est l'opérateur booléen "ou" qui est choisi,
     * sinon c'est l'opérateur "et". Par exemple, pour {@code operOu = false}, une
     * recherche de "grand garçon" est équivalente à "grand et garçon". Pour {@code operOu =
     * true}, la même recherche serait équivalente à "grand ou garçon".
     *
     * @param verifOrdre : lors d'une recherche de plusieurs termes, s'assure
     * que l'ordre relatif des termes trouvés soit identique à celui des mots saisis par
     * l'utilisateur ainsi qu'avec les contraintes éventuelles. Par exemple, pour
     * {@code verifOrdre = true}, la recherche de "grand garçon" correspond à "un grand
     * garçon" mais pas à "un garçon grand".
     * <p>
     * Remarque : les contraintes doivent être précédées d'un trait d'union en début de
     * mot (par ex. -de, -la).
     *
     * @param plageVersets : définit la plage maximale des versets où doivent s'effectuer
     * les recherches. Par défaut, le nombre maximal de versets est d'un seul.
     *
     * @param maxResults : définit le nombre maximal de résultats souhaité. Les recherches
     * s'arrêtent dès que ce nombre est atteint. Si {@code maxResults = null}, le nombre de
     * résultats est non limité.
     *
     * @param posDebut : la première position de la plage où les recherches doivent être
     * effectuées. Si {@code posDebut = (Position) null}, la recherche débute à la
     * première position de la Bible.
     *
     * @param posFin : la dernière position de la plage où les recherches doivent être
     * effectuées. Si {@code posFin = (Position) null}, la recherche s'achève à la
     * dernière position de la Bible.
     *
     * @param termes : une liste contenant les termes recherchés. Il peut s'agir d'un ou
     * plusieurs mots. Si le premier caractère du premier terme est un signe égal, alors
     * la vérification exacte (casse, accents et ponctuation) est forcée.
     *
     */
    protected Options(Integer verifTexte, Integer verifPlace, Boolean operOu,
      Boolean verifOrdre, Integer plageVersets, Integer maxResults, Position posDebut,
      Position posFin, List<String> termes)
    throws UnsupportedEncodingException
    {
        // verifTexte and verifPlace are unboxed here, so they must not be null. For example
        // verifTexte = 3 (CASSE + ACCENT) checks case and accents but ignores punctuation.
        verifCasse = (verifTexte & VERIF_TXT_CASSE) == VERIF_TXT_CASSE;
        verifAccent = (verifTexte & VERIF_TXT_ACCENT) == VERIF_TXT_ACCENT;
        verifPonct = (verifTexte & VERIF_TXT_PONCTUATION) == VERIF_TXT_PONCTUATION;
        choixOu = operOu == null ? false : operOu;
        // verifPlace = 3 sets both debutMot and finMot.
        debutMot = (verifPlace & VERIF_PLACE_DEBUT) == VERIF_PLACE_DEBUT;
        finMot = (verifPlace & VERIF_PLACE_FIN) == VERIF_PLACE_FIN;
        ordre = verifOrdre == null ? false : verifOrdre;
        this.plageVersets = plageVersets == null ? 1 : plageVersets;
        this.maxResults = maxResults == null ? Integer.MAX_VALUE : maxResults;
        // Open bounds become exact positions 0 and Integer.MAX_VALUE. Position carries
        // Integer.MAX_VALUE unchanged between its exact and normalised forms.
        this.posDebut = posDebut == null ? new Position(0, true) : posDebut;
        this.posFin = posFin == null ? new Position(Integer.MAX_VALUE, true) : posFin;
        // A term is kept only if it is non-null and its fully normalised form (no case, accent or
        // punctuation check) is not blank after trim.
        if (termes != null)
        {
            stermes = new LinkedList<String>();
            for (String s : termes)
	            if (s != null &&
                  !"".equals(UtilTexte.normaliseTerme(s, false, false, false).trim()))
                    stermes.add(s);
        }
        else
            stermes = new LinkedList<String>();
        // Only the first kept term is checked for '='. It switches the whole search to exact
        // matching, and the '=' is not removed from the term.
        if (stermes != null && !stermes.isEmpty() && !stermes.get(0).isEmpty() &&
          stermes.get(0).charAt(0) == '=')
        {
            verifCasse = true;
            verifAccent = true;
            verifPonct = true;
        }

        // The order matters. normaliseTermes must see the flags as forced above, and
        // calculElementsRech builds tables from the lists it fills.
        normaliseTermes();
        calculElementsRech();
    }

    /**
     * Détermine si les recherches doivent tenir compte de la casse.
     * Par exemple, une recherche de "david" retourne-t-elle le même résultat que "David" ?
     *
     * @return {@code true}si les recherches tiennent compte de la casse.
     */
    public boolean hasVerifCasse()
    {
        return verifCasse;
    }

    /**
     * Détermine si les recherches doivent prendre en compte les accents pour trouver des
     * occurrences. Par exemple, une recherche de "abime" donne-t-elle le même résultat que
     * "abîme" ?
     *
     * @return {@code true}si les recherches tiennent compte des accents.
     */
    public boolean hasVerifAccent()
    {
        return verifAccent;
    }

    /**
     * Détermine si une recherche doit prendre en compte la ponctuation. <em>Remarque :
     * les espaces sont considérés comme des signes de ponctuation</em>.
     * Par exemple, une recherche de "Bonjour tout le monde !" donne-t-elle
     * le même résultat que "Bonjour tout le monde" ?
     *
     * @return {@code true}si les recherches tiennent compte de la ponctuation.
     */
    public boolean hasVerifPonctuation()
    {
        return verifPonct;
    }

    /**
     * Détermine si une recherche doit correspondre exactement au texte, c'est-à-dire
     * en tenant compte à la fois de la casse, des accents et de la ponctuation.
     *
     * @return {@code true}si les recherches sont exactes.
     */
    public boolean isVerifExacte()
    {
        // When this is true, termes_norm stays empty and the normalised getters fall back to
        // termes and ftermes.
        return verifPonct && verifAccent && verifCasse;
    }


    /**
     * Indique si les mots ou expressions séparés par des espaces doivent être traités
     * comme un opérateur booléen "ou" ({@code true}) ou alors comme un opérateur
     * booléen "et" ({@code false}).
     *
     * @return {@code true} si le terme "ou" est pris en compte.
     */
    public boolean hasChoixOu()
    {
        return choixOu;
    }


    /**
     * Détermine si le terme recherché doit se trouver en début de mot
     * (voir {@link #VERIF_PLACE_DEBUT}).
     *
     * @return {@code true} si les recherches tiennent compte du début d'un mot.
     */
    public boolean hasDebutMot()
    {
        return debutMot;
    }

    /**
     * Détermine si le terme recherché doit se trouver en fin de mot
     * (voir {@link #VERIF_PLACE_FIN}).
     *
     * @return {@code true} si les recherches tiennent compte de la fin d'un mot.
     */
    public boolean hasFinMot()
    {
        return finMot;
    }

    /**
     * Détermine si une recherche comportant plusieurs mots saisis doit être effectuée
     * dans l'ordre des mots, contraintes comprises.
     * Par exemple, la recherche de "grand garçon" va-t-elle correspondre
     * ou pas à "garçon grand".
     *
     * @return {@code true} si les recherches tiennent compte de l'ordre des termes.
     */
    public boolean hasOrdre()
    {
        return ordre;
    }

    /**
     * Donne le nombre de versets maximal autorisé dans les recherches. La valeur 1
     * signifie que les termes recherchés doivent se trouver dans un même verset pour être
     * retournés.
     *
     * @return le nombre de versets maximal autorisé dans les recherches.
     */
    public int getPlageVersets()
    {
        return plageVersets;
    }

    /**
     * Donne le nombre maximal de résultats.
     *
     * @return le nombre maximal de résultats.
     */
    public int getNbMaxResultats()
    {
        return maxResults;
    }

    /**
     * Renvoie la première position où doivent s'effectuer les recherches.
     *
     * @return la première position de la plage des positions de recherche.
     */
    protected Position getPositionDebut()
    {
        return posDebut;
    }

    /**
     * Renvoie la dernière position où doivent s'effectuer les recherches.
     *
     * @return la dernière position de la plage des positions de recherche.
     */
    protected Position getPositionFin()
    {
        return posFin;
    }

    /**
     * Renvoie le premier verset où doivent s'effectuer les recherches.
     *
     * @return le premier verset de la plage des positions de recherche.
     */
    protected Verset getVersetDebut()
    {
        return new Verset(posDebut.getRefVerset());
    }

    /**
     * Renvoie le dernier verset où doivent s'effectuer les recherches.
     *
     * @return le dernier verset de la plage des positions de recherche.
     */
    protected Verset getVersetFin()
    {
        return new Verset(posFin.getRefVerset());
    }

    /**
     * Donne les index des termes pour lesquels une recherche de positions doit être
     * effectuée.
     *
     * @return la liste des index des termes pour lesquels une recherche de positions doit
     * être initiée.
     */
    public List<Integer> getIndicesARechercher()
    {
        // An unmodifiable list of stermes indices of terms not starting with '-', in input order.
        return termes_rech;
    }

    /**
     * Donne les index des termes à éviter (contraintes) associés, pour une recherche
     * ordonnée avec le choix "et", aux indices des termes recherchés qui les entourent.
     *
     * @return les index des termes contraints.
     */
    protected Map<Integer, List<Integer>> getIndicesAEviter()
    {
        // This returns the internal map, not a copy.
        return termes_nonrech;
    }

    /**
     * Donne le terme (exact) à l'indice spécifié.
     *
     * @param i l'index du terme recherché.
     * @return le terme recherché, ou {@code null} s'il n'y en a pas à cet indice.
     */
    protected byte[] getTerme(int i)
    {
        return i < termes.size() ? termes.get(i) : null;
    }

    /**
     * Donne un terme exact recherché sous forme de chaîne.
     *
     * @param i l'index du terme recherché.
     * @return le terme recherché, ou une chaîne vide si le décodage UTF-8 échoue.
     */
    public String getTermeRecherche(int i)
    {
    	try
    	{
    		// The stored bytes are the normalised term, so this is not the raw user input.
    		// Constraints are included, without their '-'.
    		return new String(termes.get(i), "UTF-8");
    	}
    	catch (UnsupportedEncodingException e)
    	{	// Impossible, mais...
    		return "";
    	}
    }

    /**
     * Donne le terme recherché "décoré", c'est-à-dire normalisé selon les options de
     * vérification du texte.
     *
     * @param i l'index du terme recherché.
     * @return le terme recherché décoré.
     */
    protected byte[] getTermeDecore(int i)
    {
    	// When the search is exact or no check is active, termes_deco is empty and any index
    	// throws IndexOutOfBoundsException.
    	return termes_deco.get(i);
    }

    /**
     * Donne le terme recherché normalisé. Par exemple, si la chaîne recherchée comporte
     * une majuscule, celle-ci est remplacée par sa minuscule correspondante. Si la
     * vérification est exacte, c'est le terme exact qui est retourné.
     *
     * @param i l'index du terme recherché.
     * @return le terme recherché normalisé.
     */
    protected byte[] getTermeNormalise(int i)
    {
        // When the search is exact, termes_norm was never filled, so termes must be used.
        return (isVerifExacte() ? termes : termes_norm).get(i);
    }

    /**
     * Donne la table-type KMPFailure de l'algorithme KPM pour le terme exact à l'indice
     * spécifié.
     *
     * @param i l'index du terme recherché.
     * @return la table-type KMPFailure de l'algorithme KPM.
     */
    public int[] getElemTerme(int i)
    {
        return ftermes.get(i);
    }

    /**
     * Donne la table-type KMPFailure de l'algorithme KPM pour le terme décoré à l'indice
     * spécifié.
     *
     * @param i l'index du terme recherché.
     * @return la table-type KMPFailure de l'algorithme KPM.
     */
    protected int[] getElemTermeDecore(int i)
    {
    	return ftermes_deco.get(i);
    }

    /**
     * Donne la table-type KMPFailure de l'algorithme KPM pour le terme normalisé à l'indice
     * spécifié (ou pour le terme exact si la vérification est exacte).
     *
     * @param i l'index du terme recherché.
     * @return la table-type KMPFailure de l'algorithme KPM.
     */
    protected int[] getElemTermeNormalise(int i)
    {
        return (isVerifExacte() ? ftermes : ftermes_norm).get(i);
    }


    /**
     * Normalise tous les termes à rechercher.
     *
     * @throws UnsupportedEncodingException
     */
    private void normaliseTermes()
    throws UnsupportedEncodingException
    {
        termes = new ArrayList<byte[]>(stermes.size());
        termes_norm = new ArrayList<byte[]>(stermes.size());
        termes_deco = new ArrayList<byte[]>(stermes.size());
        termes_rech = new LinkedList<Integer>();
        termes_nonrech = new HashMap<Integer, List<Integer>>();
        // Every term adds exactly one entry to termes (and to termes_norm when not exact), which
        // keeps all lists index-aligned with stermes. charAt(0) requires each kept term to be
        // non-empty.
        for (int i = 0; i < stermes.size(); ++i)
            if (stermes.get(i).charAt(0) != '-')
            {
                // The ASCII apostrophe is turned into U+2019 before normalising. termes keeps the
                // form normalised with the active flags, and termes_norm keeps that form
                // normalised again with no checks.
                stermes.set(i, UtilTexte.normaliseTerme(stermes.get(i).replace("'", "\u2019"),
                  verifCasse, verifAccent, verifPonct));
                termes.add(stermes.get(i).getBytes("UTF-8"));
                if (!isVerifExacte())
                    termes_norm.add(UtilTexte.normaliseTerme(stermes.get(i), false, false,
                      false).getBytes("UTF-8"));
                termes_rech.add(i);
            }
            else
            {
                // The '-' is dropped before normalising, so "-de" is stored as the normalised form
                // of "de".
                stermes.set(i, UtilTexte.normaliseTerme(
                  stermes.get(i).substring(1).replace("'", "\u2019"), verifCasse,
                  verifAccent, verifPonct));
                termes.add(stermes.get(i).getBytes("UTF-8"));
                if (!isVerifExacte())
                    termes_norm.add(UtilTexte.normaliseTerme(stermes.get(i), false, false,
                      false).getBytes("UTF-8"));
                // The two-slot list is filled below with the preceding and following searched
                // terms. Other search modes do not use neighbours, so they get null.
                termes_nonrech.put(i, (ordre && !choixOu) ? new ArrayList<Integer>(2) :
                  null);
            }

        // This starts from stermes, which is already normalised with the same flags, and
        // normalises it a second time.
        if ((!isVerifExacte()) && (verifCasse || verifAccent || verifPonct))
            for (String s : stermes)
                termes_deco.add(UtilTexte.normaliseTerme(s, verifCasse, verifAccent,
                  verifPonct).getBytes("UTF-8"));

        // Wrapped only after all additions. The loop below only reads it through indexOf.
        termes_rech = Collections.unmodifiableList(termes_rech);

        // Example: "grand -de garçon" gives termes_rech = [0, 2] and termes_nonrech = {1: [0, 1]}.
        // The stored values are places in termes_rech, not stermes indices. In "a -b -c d", both 1
        // and 2 map to [0, 1].
        if (ordre && !choixOu && termes_nonrech.size() > 0)
            // Pour une recherche ordonnée, on associe à chaque terme à éviter la place
            // (dans termes_rech) du terme recherché qui le précède, puis de celui qui le
            // suit (null s'il n'y en a pas).
            for (Map.Entry<Integer, List<Integer>> t : termes_nonrech.entrySet())
            {
                int ip;
                // The empty-bodied loop skips consecutive constraints back to the nearest searched
                // term.
                for (ip = t.getKey() - 1; ip >= 0 && termes_nonrech.
                  containsKey(ip); --ip);
                // null when no searched term comes before this constraint.
                t.getValue().add(ip < 0 ? null : termes_rech.indexOf(ip));
                for (ip = t.getKey() + 1; ip < termes.size() && termes_nonrech.
                  containsKey(ip); ++ip);
                // termes.size() equals stermes.size(), so reaching it means no searched term
                // follows.
                t.getValue().add(ip == termes.size() ? null : termes_rech.indexOf(ip));
            }
    }


    /**
     * Calcule les tables-types KMPFailure des algorithmes KMP pour les termes exacts,
     * décorés et normalisés recherchés.
     *
     */
    private void calculElementsRech()
    {
        // There is one failure table per byte term, at the same index. An empty term list gives
        // empty table lists.
        ftermes = new ArrayList<int[]>(termes.size());
        for (byte[] s : termes)
        	ftermes.add(KPM.computeFailure(s));
        ftermes_deco = new ArrayList<int[]>(termes_deco.size());
        for (byte[] s : termes_deco)
        	ftermes_deco.add(KPM.computeFailure(s));
        ftermes_norm = new ArrayList<int[]>(termes_norm.size());
        for (byte[] s : termes_norm)
            ftermes_norm.add(KPM.computeFailure(s));
    }
}

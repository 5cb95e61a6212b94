package app.error;

import android.content.Context;

import galsalor.android.echeck.R;

/**
 * Erreurs sur les synchronisations.
 */
public final class SyncException extends Exception {

    // Code de retour
    public final SyncErrorCode error;

    // Code erreur HTTP (dans le cadre d'un code erreur non repertorié 'error')
    public int httpCode = 0;


    /**
     * Constructeur via un code erreur.
     *
     * @param errorCode code d'erreur de resultat de connexion.
     */
    public SyncException(SyncErrorCode errorCode) {
        this.error = errorCode;
    }


    /**
     * Constructeur via un code HTTP.
     * (si le code n'est pas connu il est stocké comme un attribut en plus de l'erreur)
     *
     * @param httpCode code HTTP renvoyé par le serveur en cas d'erreur.
     */
    public SyncException(int httpCode) {

        // Verifie si le code HTTP correspond à une erreur déjà répertoriée (dont les messages sont formalisés)
        SyncErrorCode errorCode = null;
        // This scans every constant, and codes are unique, so at most one matches. A negative
        // value also matches, e.g. -1 gives ERREUR_RESEAU.
        for (SyncErrorCode code : SyncErrorCode.values()) {
            if (code.code == httpCode) {
                errorCode = code;
                break;
            }
        }
        this.error = errorCode;

        // Enregistre le code HTTP si l'erreur ne figure pas dans la liste
        if (this.error == null) {
            this.httpCode = httpCode;
        }
    }


    /**
     * Constructeur sans code.
     */
    public SyncException() {
        // Any failure built without a code is reported as a local error.
        error = SyncErrorCode.ERREUR_INTERNE;
    }


    /**
     * Retourne la description de l'erreur.
     *
     * @param context contexte.
     * @return description de l'erreur.
     */
    public String describe(Context context) {

        // Si aucune erreur renseigné...
        if (error == null) {

            // ... un message genérique est renvoyé (sans interprétation sur le code HTTP)
            return context.getString(R.string.http_default) + " " + httpCode;

        } else {

            // Retourne le message propre au code erreur
            switch (error) {
                case ERREUR_RESEAU:
                    return context.getString(R.string.http___1);
                case ERREUR_INTERNE:
                    return context.getString(R.string.http___2);
                case ERREUR_GOOGLEPLAY:
                    return context.getString(R.string.http___3);
                case HTTP_200:
                    return context.getString(R.string.http_200);
                case HTTP_401:
                    return context.getString(R.string.http_401);
                case HTTP_403:
                    return context.getString(R.string.http_403);
                case HTTP_406:
                    return context.getString(R.string.http_406);
                case HTTP_409:
                    return context.getString(R.string.http_409);
                case HTTP_415:
                    return context.getString(R.string.http_415);
                case HTTP_500:
                    return context.getString(R.string.http_500);
                case HTTP_503:
                    return context.getString(R.string.http_503);
                // Listed codes with no message of their own, such as HTTP_411 and HTTP_501, land
                // here with the enum name appended, e.g. "HTTP_411".
                default:
                    return context.getString(R.string.http_default) + " " + error;
            }
        }
    }


    /**
     * Indique si l'erreur correspond à un token invalide.
     *
     * @return {@code true} ou {@code false}.
     */
    public boolean isUnauthorized() {
        // The constant is compared against error, so a null error (an unlisted HTTP code) gives
        // false instead of throwing.
        return SyncErrorCode.HTTP_401.equals(error);
    }


    /**
     * Indique si l'erreur correspond à absence de réseau.
     *
     * @return {@code true} ou {@code false}.
     */
    public boolean isNetworkError() {
        return SyncErrorCode.ERREUR_RESEAU.equals(error);
    }


    /**
     * Retourne le message de l'erreur.
     */
    @Override
    public String getMessage() {

        // Retourne le détail de l'erreur
        if (error != null) {
            // This is the enum name, e.g. HTTP_500, not the localized text from describe.
            return error.toString();
        }

        // Sinon, ce sera une erreur sur Http pas anticipée (l'erreur n'est pas repertoriée et le code est conservé)
        return "Code HTTP " + httpCode;
    }
}

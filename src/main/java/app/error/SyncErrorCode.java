/*
 * Sync outcome codes: negative values mark local failures and the others are HTTP statuses.
 * SyncException(int) picks the constant whose code matches, or else keeps the raw status.
 */
package app.error;

public enum SyncErrorCode {

    // Erreur Google Play
    ERREUR_GOOGLEPLAY(-3),
    // Erreur locale
    ERREUR_INTERNE(-2),
    // Erreur reseau
    ERREUR_RESEAU(-1),
    HTTP_200(200),
    HTTP_401(401),
    HTTP_403(403),
    HTTP_406(406),
    HTTP_409(409),
    HTTP_411(411),
    HTTP_415(415),
    HTTP_500(500),
    HTTP_501(501),
    HTTP_503(503);

    public final int code;

    SyncErrorCode(int code) {
        this.code = code;
    }
}

/*
 * Owns the app's SQLite database, named echeck at schema version 2, and the helper that creates
 * it. open builds a DatabaseHelper and asks it for a writable database, which on first use runs
 * onCreate to build every table; open must come before close or recreate, which both use the
 * fields it sets. recreate reuses onUpgrade to drop and rebuild all tables while a flag keeps the
 * parametres table and its rows. A version change seen by SQLiteOpenHelper goes through the same
 * onUpgrade without the flag, so all data, parametres included, is discarded.
 */
package app.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseManager {
    public final Context context;
    /**
     * Null until open runs.
     */
    public SQLiteDatabase database;
    public DatabaseHelper dbHelper;

    public DatabaseManager(Context context) {
        this.context = context;
    }

    // open database
    public final synchronized void open() {
        dbHelper = new DatabaseHelper(context);
        // getWritableDatabase opens or creates the file and calls onCreate, or onUpgrade when the
        // stored version differs from 2.
        database = dbHelper.getWritableDatabase();
    }

    // close database
    public final synchronized void close() {
        // Returns early if already closed, so a second close does nothing; the helper is closed
        // before the database it handed out.
        if (!this.database.isOpen()) {
            return;
        }
        dbHelper.close();
        database.close();
    }

    // drop and recreate every table except parametres
    public final synchronized void recreate() {
        // The flag is set before onUpgrade and cleared afterwards because both onUpgrade and
        // onCreate test it; left true, a later real upgrade would keep the old parametres table.
        dbHelper.preserveParametres = true;
        // onUpgrade ignores both version arguments, so 0, 0 simply triggers a full rebuild.
        dbHelper.onUpgrade(database, 0, 0);
        dbHelper.preserveParametres = false;
    }

    /**
     * dbHelper gère les connections à la base de donnée
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * When true, onUpgrade skips dropping parametres and onCreate skips creating it; the two
         * checks stay paired, since creating a table that was not dropped would fail because it
         * already exists.
         */
        public boolean preserveParametres = false;

        public DatabaseHelper(Context context) {
            // Raising the version from 2 makes SQLiteOpenHelper call onUpgrade on existing
            // installs, which wipes every table.
            super(context, "echeck", null, 2);
        }

        // create sql database
        @Override
        public void onCreate(SQLiteDatabase db) {
            if (!preserveParametres) {
                db.execSQL("create table parametres (_id integer primary key autoincrement, serveur text not null, user text not null, pwd text, installed boolean, notifsilencieuse boolean, equipcatalogues boolean, action text, registrationid text);");
            }
            db.execSQL("create table timestamps (_id integer primary key autoincrement, nomTable text not null, temps integer not null);");
            // Apart from parametres and timestamps, every table has uuid and state as not null
            // columns and an index on state.
            db.execSQL("create table utilisateur (_id integer primary key autoincrement, uuid text not null, state text not null, login text, nom text, prenom text, role text, bne text, bce text, bnc text, bcc text);");
            db.execSQL("create index idx_utilisateur_state on utilisateur (state)");
            db.execSQL("create table site (_id integer primary key autoincrement, uuid text not null, state text not null, site text, module text, timezone text, marque text, fonction text);");
            db.execSQL("create index idx_site_state on site (state)");
            db.execSQL("create table siteUtilisateur (_id integer primary key autoincrement, uuid text not null, state text not null, idSite integer, idUti integer);");
            db.execSQL("create index idx_siteUtilisateur_state on siteUtilisateur (state)");
            db.execSQL("create table zone (_id integer primary key autoincrement, uuid text not null, state text not null, idSite integer, zone text);");
            db.execSQL("create index idx_zone_state on zone (state)");
            db.execSQL("create table sousZone (_id integer primary key autoincrement, uuid text not null, state text not null, idZone integer, sousZone text);");
            db.execSQL("create index idx_sousZone_state on sousZone (state)");
            db.execSQL("create table famille (_id integer primary key autoincrement, uuid text not null, state text not null, famille text);");
            db.execSQL("create index idx_famille_state on famille (state)");
            db.execSQL("create table siteFamille (_id integer primary key autoincrement, uuid text not null, state text not null, idSite integer, idFamille integer);");
            db.execSQL("create index idx_siteFamille_state on siteFamille (state)");
            db.execSQL("create table equipement (_id integer primary key autoincrement, uuid text not null, state text not null, idFamille integer, equipement text, catalogue boolean,reference text,numeroSerie text,marque text,fournisseur text,dureeAmortissement integer,anneeDePose integer,coutAcquisition double,puissance integer,caractTechnique text);");
            db.execSQL("create index idx_equipement_state on equipement (state)");
            db.execSQL("create table siteEquipement (_id integer primary key autoincrement, uuid text not null, state text not null, idSite integer, idEquipement integer);");
            db.execSQL("create index idx_siteEquipement_state on siteEquipement (state)");
            // equipFileAttachment and checkEquipFileAttachment share one column layout except the
            // parent id column, and the two attachment DAOs map them to the same record fields.
            db.execSQL("create table equipFileAttachment (_id integer primary key autoincrement, uuid text not null, state text not null, idequipement integer, filename text, path text, contenttype text, cloudfilename text, pathlocal text, clouduploaded boolean, orderedtimestamp integer, idauthor integer);");
            db.execSQL("create index idx_equipFileAttachment_state on equipFileAttachment (state)");
            db.execSQL("create table checkEquipement (_id integer primary key autoincrement, uuid text not null, state text not null, checkdate integer, comment text, controleur text, vetuste text, idEquipement integer);");
            db.execSQL("create index idx_checkEquipement_state on checkEquipement (state)");
            db.execSQL("create table checkEquipFileAttachment (_id integer primary key autoincrement, uuid text not null, state text not null, idcheckequipement integer, filename text, path text, contenttype text, cloudfilename text, pathlocal text, clouduploaded boolean, orderedtimestamp integer, idauthor integer);");
            db.execSQL("create index idx_checkEquipFileAttachment_state on checkEquipFileAttachment (state)");
        }

        /*
        * supprime puis recrée les tables
        * @db: database
        * @oldVersion
        * @newVersion
        */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // oldVersion and newVersion are not consulted: every upgrade drops and rebuilds all
            // tables.
            if (!preserveParametres) {
                db.execSQL("DROP TABLE IF EXISTS parametres");
            }
            // Dropping a table in SQLite also drops its indexes, so onCreate can create the state
            // indexes again without a name clash.
            db.execSQL("DROP TABLE IF EXISTS timestamps");
            db.execSQL("DROP TABLE IF EXISTS utilisateur");
            db.execSQL("DROP TABLE IF EXISTS site");
            db.execSQL("DROP TABLE IF EXISTS siteUtilisateur");
            db.execSQL("DROP TABLE IF EXISTS zone");
            db.execSQL("DROP TABLE IF EXISTS sousZone");
            db.execSQL("DROP TABLE IF EXISTS famille");
            db.execSQL("DROP TABLE IF EXISTS siteFamille");
            db.execSQL("DROP TABLE IF EXISTS equipement");
            db.execSQL("DROP TABLE IF EXISTS siteEquipement");
            db.execSQL("DROP TABLE IF EXISTS equipFileAttachment");
            db.execSQL("DROP TABLE IF EXISTS checkEquipement");
            db.execSQL("DROP TABLE IF EXISTS checkEquipFileAttachment");

            // Rebuilds the schema; with the flag set, parametres survives with its rows.
            onCreate(db);
        }

    }

}

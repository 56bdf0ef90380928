/*
 * Keeps an emergency heart-care app's local data in one SQLite database: hospital lists,
 * cardiologists, a personal emergency profile, contacts, lab and body measurements, medication and
 * allergy slots, quiz answers, and route steps and points. Each data method opens a connection
 * through SQLiteOpenHelper, does one read or write, and closes the connection in a finally block,
 * so no connection is held between calls. onCreate builds the twelve tables and seeds fixed rows
 * that later update calls rely on, such as one profile row, three contact rows and 25 quiz rows. A
 * version bump runs onUpgrade, which copies the profile and contacts into fields, drops every
 * table and calls onCreate, which writes those copies back. Most methods catch and discard
 * exceptions, so a failed read returns an empty list or a default object.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.obvelix.codigoinfarto.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import app.quiz.QuizQuestion;
import model.Allergy;
import model.Cardiologist;
import model.Cholesterol;
import model.Contact;
import model.EmergencyProfile;
import model.Hospital;
import model.Medication;
import model.Measurement;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Holds the profile that onUpgrade read from the old datosPersonales table. onCreate writes it
     * back when it is not null, and it stays set after the upgrade finishes.
     */
    public EmergencyProfile personalData;
    /**
     * Holds the contacts that onUpgrade read before dropping the tables. onCreate restores them
     * only when the list is non-null and non-empty.
     */
    public ArrayList<Contact> contacts;
    /**
     * Set by the constructor and read by onCreate to load the hospital seed array. The database is
     * created lazily on the first get*Database call, so this field is already set when onCreate
     * runs.
     */
    public Context context;

    /**
     * Appends one Cardiologos row per list item without clearing the table first, so calling it
     * twice stores every cardiologist twice. No transaction wraps the loop, so an exception stops
     * it and leaves the rows already inserted in place.
     */
    public void saveCardiologists(ArrayList<Cardiologist> cardios) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues values;

            for (int i = 0; i < cardios.size(); i++) {
                Cardiologist cardio = cardios.get(i);
                values = new ContentValues();
                values.put("Nombre", cardio.name);
                values.put("ApPaterno", cardio.paternalSurname);
                values.put("ApMaterno", cardio.maternalSurname);
                values.put("SubEspecialidad", cardio.subspecialty);
                values.put("Incluir", cardio.included);
                values.put("Ciudad", cardio.city);
                values.put("Estado", cardio.state);
                values.put("id", cardio.id);

                db.insert("Cardiologos", null, values);
            }
        }
        catch (Exception e){
        }
        finally {
            db.close();
        }
    }

    /**
     * Appends catalog hospitals to HospitalesCat without deleting earlier rows. This table has no
     * public flag or telemedicine columns. colorpublic is written as null for every row.
     */
    public void saveCatalogHospitals(ArrayList<Hospital> hospitals){
        SQLiteDatabase db = this.getWritableDatabase();
        try {


            for (int i = 0; i < hospitals.size(); i++) {
                Hospital hospital = hospitals.get(i);
                ContentValues values = new ContentValues();
                // A null list element throws here. The catch ends the loop, and the hospitals
                // before it stay inserted.
                Objects.requireNonNull(hospital);
                values.put("colorpublic", (String) null);
                values.put("nombre", hospital.name);
                values.put("latitude", hospital.latitude);
                values.put("longitude", hospital.longitude);
                values.put("allhours", hospital.allHours);
                values.put("Telhosp", hospital.hospitalPhone);
                values.put("TelExt", hospital.externalPhone);
                values.put("Telsala", hospital.roomPhone);
                values.put("Calle", hospital.street);
                values.put("NoExt", hospital.externalNumber);
                values.put("Colonia", hospital.neighborhood);
                values.put("CP", hospital.postalCode);
                values.put("Ciudad", hospital.city);
                values.put("Estado", hospital.state);

                db.insert("HospitalesCat", null, values);
            }
        }
        catch (Exception e){
        }
        finally {
            db.close();
        }
    }

    /**
     * Replaces the contents of Hospitales with the given list. The delete runs only when the list
     * has items, so an empty list keeps the seeded or previous rows instead of emptying the table.
     */
    public void replaceHospitals(ArrayList<Hospital> hospitals) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {


            if (hospitals.size() > 0)
                db.delete("Hospitales", null, null);

            for (int i = 0; i < hospitals.size(); i++) {
                Hospital hospital = hospitals.get(i);
                ContentValues values = new ContentValues();
                // Stores the boolean as 1 or 0, the same encoding onCreate derives from the "si"
                // flag. The column is declared not null, so it always needs a value.
                values.put("esPublico", hospital.isPublic?1:0);
                values.put("Telemer", hospital.telemedicinePhone);
                values.put("Nombreatnhosp", hospital.telemedicineHospitalName);
                values.put("HospTeleme", hospital.telemedicineHospital);
                values.put("nombre", hospital.name);
                values.put("latitude", hospital.latitude);
                values.put("longitude", hospital.longitude);
                values.put("allhours", hospital.allHours);
                values.put("Telhosp", hospital.hospitalPhone);
                values.put("TelExt", hospital.externalPhone);
                values.put("Telsala", hospital.roomPhone);
                values.put("Calle", hospital.street);
                values.put("NoExt", hospital.externalNumber);
                values.put("Colonia", hospital.neighborhood);
                values.put("CP", hospital.postalCode);
                values.put("Ciudad", hospital.city);
                values.put("Estado", hospital.state);

                db.insert("Hospitales", null, values);
            }
        }
        catch (Exception e){
        }
        finally {
            db.close();
        }
    }

    /**
     * Returns every Alergias row in the order SQLite yields them. onCreate seeds 12 rows with
     * empty names, so a fresh database returns 12 allergies whose name is "". If an exception
     * occurs, the list holds only the rows read before it.
     */
    public ArrayList<Allergy> getAllergies(){
        ArrayList<Allergy> allergies = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        try{
            String Query = "SELECT keyId,name FROM Alergias";
            Cursor cursor = db.rawQuery(Query, null);

            if (cursor.moveToFirst()) {
                do {
                    Allergy allergy=new Allergy();
                    allergy.keyId = cursor.getInt(0);
                    allergy.name = cursor.getString(1);
                    allergies.add(allergy);
                } while (cursor.moveToNext());
                cursor.close();
            }
        }
        catch (Exception e){
        }
        finally {
            db.close();
        }

        return allergies;
    }

    /**
     * Lists the hospitals of one state, ordered by city. isPublic true reads Hospitales with its
     * Telemer phone. false reads HospitalesCat with its Telhosp phone. The query is distinct, so
     * rows that match in all five selected columns come back once. A null isPublic fails when it
     * is unboxed; the exception is caught and the list comes back empty.
     */
    public ArrayList<Hospital> getHospitalsByState(String state, Boolean isPublic){
        ArrayList<Hospital> hospitals = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor;
        try{
            // The last column is left blank here and filled below, because which phone column to
            // read depends on the table that is chosen.
            String[] fields={"nombre","Calle","NoExt","Ciudad",""};
            String table = "Hospitales";

            if (!isPublic) {
                table = "HospitalesCat";
                fields[fields.length-1] = "Telhosp"; //Regular telephone

            }
            else
                fields[fields.length-1] = "Telemer"; //Emergency telephone

            // Binds state through the ? placeholder rather than building it into the SQL text.
            // Results are sorted by Ciudad.
            cursor = db.query(true, table, fields,"Estado = ?",new String[]{state},null,null,"Ciudad", null);

            if (cursor.moveToFirst()) {
                do {
                    Hospital hospital=new Hospital();
                    hospital.name = cursor.getString(0);
                    hospital.street = cursor.getString(1);
                    hospital.externalNumber = cursor.getString(2);
                    hospital.city = cursor.getString(3);
                    // Both phone columns are copied into telemedicinePhone. A null phone becomes
                    // the text "Sin número", so callers always get a string in that field.
                    hospital.telemedicinePhone = cursor.isNull(4)?"Sin número":cursor.getString(4);
                    hospitals.add(hospital);
                } while (cursor.moveToNext());
            }
            cursor.close();

        }catch (Exception e){
        }
        finally {
            db.close();
        }

        return hospitals;
    }

    /**
     * Reads only the first Colesterol row. onCreate seeds one row with every value 0, so a fresh
     * database returns all zeros. When no row exists, the object keeps the defaults of its own
     * fields.
     */
    public Cholesterol getCholesterol(){
        Cholesterol cholesterol = new Cholesterol();
        SQLiteDatabase db = this.getReadableDatabase();

        try{
            String query="SELECT keyId,total, hdl, ldl, trig, gluc,creat,hem FROM Colesterol";
            Cursor cursor=db.rawQuery(query,null);

            if(cursor.moveToFirst()){
                cholesterol.keyId = cursor.getInt(0);
                cholesterol.total = cursor.getInt(1);
                cholesterol.hdl = cursor.getInt(2);
                cholesterol.ldl = cursor.getInt(3);
                cholesterol.triglycerides = cursor.getInt(4);
                cholesterol.glucose = cursor.getInt(5);
                // creat is a NUMERIC column read as a double, unlike the integer columns around
                // it, so a fractional creatinine value is kept.
                cholesterol.creatinine = cursor.getDouble(6);
                cholesterol.hemoglobin = cursor.getInt(7);
                cursor.close();
            }
        }catch(Exception e){
        }
        finally {
            db.close();
        }

        return cholesterol;
    }

    /**
     * Returns every contact row. The result is not stored in the contacts field. On a fresh
     * database this gives three contacts with keyIds 1, 2 and 3 whose name, phone and relation are
     * null until they are filled in.
     */
    public ArrayList<Contact> getContacts(){
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<Contact> contacts = new ArrayList<>();

        Cursor cursor=null;
        try{
            String Query = "SELECT keyId,Nombre, Tel, Relacion FROM Contactos";
            cursor = db.rawQuery(Query, null);
            if (cursor.moveToFirst()) {
                do {
                    Contact contact = new Contact();
                    contact.keyId = cursor.getInt(0);
                    contact.name = cursor.getString(1);
                    contact.phone = cursor.getString(2);
                    contact.relation = cursor.getString(3);
                    contacts.add(contact);
                } while (cursor.moveToNext());
                cursor.close();
            }
        }
        catch (Exception e){
        }
        finally {
            db.close();
        }

        return contacts;
    }

    /**
     * Reads the first datosPersonales row. Each nullable column is copied only when it is not
     * null, so otherwise the field keeps EmergencyProfile's default. The seeded row sets only
     * FNacimiento, to 0, so a fresh database gives birthDate 0. The keyId read here is what lets
     * savePersonalData update this row instead of inserting another.
     */
    public EmergencyProfile getPersonalData(){
        EmergencyProfile emergencyProfile = new EmergencyProfile();
        SQLiteDatabase db = this.getReadableDatabase();

        try{
            Cursor cursor;
            String Query = "SELECT keyId,Nombre, ApellidoP, ApellidoM, Direccion, Genero, Grupo, FNacimiento, TelEmer, DerHabiente, Afiliacion, Seguro, Poliza, latitude, longitude FROM datosPersonales";
            cursor = db.rawQuery(Query, null);
            if (cursor.moveToFirst()) {
                    emergencyProfile.keyId = cursor.getInt(0);
                    if(!cursor.isNull(1)) emergencyProfile.name = cursor.getString(1);
                    if(!cursor.isNull(2)) emergencyProfile.paternalSurname = cursor.getString(2);
                    if(!cursor.isNull(3)) emergencyProfile.maternalSurname = cursor.getString(3);
                    if(!cursor.isNull(4)) emergencyProfile.address = cursor.getString(4);
                    if(!cursor.isNull(5)) emergencyProfile.gender = cursor.getString(5);
                    if(!cursor.isNull(6)) emergencyProfile.ethnicGroup = cursor.getString(6);
                    // FNacimiento is stored as a number and read back as a long.
                    if(!cursor.isNull(7)) emergencyProfile.birthDate = cursor.getLong(7);
                    if(!cursor.isNull(8)) emergencyProfile.emergencyPhone = cursor.getString(8);
                    if(!cursor.isNull(9)) emergencyProfile.healthInsurance = cursor.getString(9);
                    if(!cursor.isNull(10)) emergencyProfile.affiliation = cursor.getString(10);
                    if(!cursor.isNull(11)) emergencyProfile.insurance = cursor.getString(11);
                    if(!cursor.isNull(12)) emergencyProfile.policy = cursor.getString(12);
                    if(!cursor.isNull(13)) emergencyProfile.latitude = cursor.getDouble(13);
                    if(!cursor.isNull(14)) emergencyProfile.longitude = cursor.getDouble(14);
                cursor.close();
            }
        }
        catch (Exception e){
        }
        finally {
            db.close();
        }

        return emergencyProfile;
    }

    /**
     * Returns every Medicamentos row. onCreate seeds 12 rows with empty names, so callers see 12
     * slots even before anything has been saved.
     */
    public ArrayList<Medication> getMedications(){
        ArrayList<Medication> medications = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        try{

                String Query = "SELECT keyId,name FROM Medicamentos";
                Cursor cursor = db.rawQuery(Query, null);

                if (cursor.moveToFirst()) {
                    do {
                        Medication medication=new Medication();
                        medication.keyId = cursor.getInt(0);
                        medication.name = cursor.getString(1);
                        medications.add(medication);
                    } while (cursor.moveToNext());
                    cursor.close();
                }
        }
        catch (Exception e){
        }
        finally {
            db.close();
        }

        return medications;
    }

    /**
     * Reads only the first Medidas row. onCreate seeds it with zeros, so a fresh database returns
     * 0 for height, weight, waist, pressure and rate.
     */
    public Measurement getMeasurements(){
        Measurement measurement = new Measurement();
        SQLiteDatabase db = this.getReadableDatabase();

        try{

            String query="SELECT keyId,estatura, peso, cintura, presion, frecuencia FROM Medidas";
            Cursor cursor=db.rawQuery(query,null);

            if(cursor.moveToFirst()){
                measurement.keyId = cursor.getInt(0);
                measurement.height = cursor.getDouble(1);
                measurement.weight = cursor.getDouble(2);
                measurement.waist = cursor.getDouble(3);
                // presion is an INTEGER column, so blood pressure is read back as one whole
                // number.
                measurement.bloodPressure = cursor.getInt(4);
                measurement.heartRate = cursor.getInt(5);
                cursor.close();
            }

        }catch(Exception e){
        }
        finally {
            db.close();
        }

        return measurement;
    }

    /**
     * Builds the quiz questions of one category from its active Test rows, pairing the n-th row
     * returned with questions[n]. If questions is shorter than the number of rows, the index
     * exception is caught and the list keeps only the questions built before it. For example,
     * category 1 has 7 seeded rows, so 5 texts give 5 questions.
     */
    public ArrayList<QuizQuestion> getTestQuestions(int category, String[] questions){
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<QuizQuestion> quizQuestions = new ArrayList<>();

        try{
            // category is an int, so it is joined into the SQL text as a plain number.
            String Query = "SELECT keyId,categoria, indice, respuesta FROM Test Where esActivo = 1 and categoria = " + category;
            Cursor cursor = db.rawQuery(Query, null);
            if (cursor.moveToFirst()) {
                int cont = 0;
                do {
                    QuizQuestion quizQuestion = new QuizQuestion();
                    quizQuestion.keyId = cursor.getInt(0);
                    quizQuestion.category = cursor.getInt(1);
                    quizQuestion.sortOrder = cursor.getInt(2);
                    quizQuestion.answerIndex = cursor.getInt(3);
                    quizQuestion.question = questions[cont];
                    // Each question starts with points 1. updateTest writes points into esActivo,
                    // so saving the question unchanged keeps its row active.
                    quizQuestion.points = 1;

                    quizQuestions.add(quizQuestion);
                    cont++;
                } while (cursor.moveToNext());
                cursor.close();
            }
        }
        catch (Exception e){
        }
        finally {
            db.close();
        }

        return quizQuestions;
    }

    /**
     * Creates all twelve tables and seeds them. It runs when the database file is first created
     * and again from onUpgrade. On a fresh table the seeded rows get predictable keyIds:
     * datosPersonales 1; Contactos 1–3; Test 1–7 for category 1, 8–13 for category 2 and 14–25 for
     * category 3.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Hospitales (esPublico INTEGER not null, nombre TEXT not null,latitude NUMERIC, longitude NUMERIC, allhours TEXT null,Telemer TEXT null, Nombreatnhosp TEXT null, HospTeleme TEXT null, Telhosp TEXT null, TelExt TEXT null, Telsala TEXT null, Calle TEXT null, NoExt TEXT null, Colonia TEXT null, CP TEXT null, Ciudad TEXT null, Estado NULL)");
        db.execSQL("CREATE TABLE Instrucciones ( instruccion TEXT not null, distancia TEXT)");
        db.execSQL("CREATE TABLE HospitalesCat (colorpublic TEXT null, nombre TEXT not null,latitude NUMERIC, longitude NUMERIC, allhours TEXT null, Telhosp TEXT null, TelExt TEXT null, Telsala TEXT null, Calle TEXT null, NoExt TEXT null, Colonia TEXT null, CP TEXT null, Ciudad TEXT null, Estado NULL)");
        db.execSQL("CREATE TABLE Cardiologos (id INTEGER, Nombre TEXT null, ApPaterno TEXT null, ApMaterno TEXT null, SubEspecialidad TEXT null, Incluir TEXT null, Ciudad TEXT null, Estado TEXT null )");
        db.execSQL("CREATE TABLE datosPersonales ( keyId INTEGER primary key autoincrement, Nombre TEXT null, ApellidoP TEXT null, ApellidoM TEXT null, Direccion TEXT null,Genero TEXT null, Grupo TEXT null,FNacimiento NUMERIC null,TelEmer TEXT null, DerHabiente TEXT null, Afiliacion TEXT null, Seguro TEXT null, Poliza TEXT null, latitude NUMERIC null, longitude NUMERIC null)");
        db.execSQL("CREATE TABLE Contactos (keyId INTEGER primary key autoincrement, Nombre TEXT null, Tel TEXT null, Relacion Text null, numero INTEGER null)");
        db.execSQL("CREATE TABLE Test (keyId INTEGER primary key autoincrement, categoria INTEGER, indice INTEGER, esActivo INTEGER, respuesta INTEGER)");
        db.execSQL("CREATE TABLE Colesterol (keyId INTEGER primary key autoincrement, total INTEGER, hdl INTEGER, ldl INTEGER, trig INTEGER,gluc INTEGER, creat NUMERIC, hem INTEGER)");
        db.execSQL("CREATE TABLE Medidas (keyId INTEGER primary key autoincrement, estatura NUMERIC, peso NUMERIC, cintura NUMERIC, presion INTEGER,frecuencia INTEGER)");
        db.execSQL("CREATE TABLE Medicamentos (keyId INTEGER primary key autoincrement, name TEXT null)");
        db.execSQL("CREATE TABLE Alergias (keyId INTEGER primary key autoincrement, name TEXT null)");
        db.execSQL("CREATE TABLE Direcciones ( latitude NUMERIC, longitude NUMERIC)");

        ContentValues values;
        // Seeds Hospitales from a string-array resource, read through the context that the
        // constructor stored.
        String[] hospitals = this.context.getResources().getStringArray(R.array.Hospitales_Names);
        // Each entry: public flag|name|latitude|longitude[|phone]
        for (int i = 0; i < hospitals.length; i++) {
            values = new ContentValues();
            // split takes a regular expression, so the pipe must be escaped. An unescaped "|"
            // would split between every character.
            String[] parts = hospitals[i].split("\\|");
            // Blank entries are skipped. Any entry that passes this check must have at least four
            // parts, and its third and fourth parts must parse as numbers. Otherwise the exception
            // leaves onCreate.
            if (parts != null && parts.length > 0 && parts[0].length() > 0) {
                // Only the exact text "si" marks a public hospital. Any other non-empty flag
                // stores 0.
                if (parts[0].equals("si"))
                    values.put("esPublico", 1);
                else
                    values.put("esPublico", 0);

                values.put("nombre", parts[1]);
                values.put("latitude", Double.parseDouble(parts[2]));
                values.put("longitude", Double.parseDouble(parts[3]));

                // A phone is stored only when there are exactly five parts and the fifth is
                // non-empty. For example, "si|A|1.5|2.5|123" gives esPublico 1 and Telemer "123",
                // while a four-part entry leaves Telemer null.
                if (parts.length == 5 && parts[4].length() > 0)
                    values.put("Telemer", parts[4]); //Phone
                db.insert("Hospitales", null, values);
            }

        }

        // Seeds the single profile row. getPersonalData then always finds a row, and
        // savePersonalData can update it by its keyId.
        values = new ContentValues();
        values.put("FNacimiento", 0);
        db.insert("datosPersonales", null, values);

        // Seeds three blank contacts with numero 1, 2 and 3. Later updates by keyId fill them in,
        // and the upgrade path restores old contacts into these rows.
        for (int i = 1; i < 4; i++) {
            values = new ContentValues();
            values.put("numero", i);
            db.insert("Contactos", null, values);
        }

        values = new ContentValues();
        values.put("total", 0);
        values.put("hdl", 0);
        values.put("ldl", 0);
        values.put("trig", 0);
        values.put("gluc", 0);
        values.put("creat", 0);
        values.put("hem", 0);
        db.insert("Colesterol", null, values);

        values = new ContentValues();
        values.put("estatura", 0);
        values.put("peso", 0);
        values.put("cintura", 0);
        values.put("presion", 0);
        values.put("frecuencia", 0);
        db.insert("Medidas", null, values);

        // 3 * 4 = 12 iterations. The same ContentValues is inserted into both tables, giving 12
        // empty medication slots and 12 empty allergy slots.
        for (int i = 0; i < 3 * 4; i++) {
            values = new ContentValues();
            values.put("name", "");
            db.insert("Medicamentos", null, values);
            db.insert("Alergias", null, values);
        }

        // Category 1 gets 7 questions with indices 0 to 6. hasKeyTestAnswers checks index 5 of
        // this category.
        for (int i = 0; i < 7; i++) {
            values = new ContentValues();
            values.put("categoria", 1);
            values.put("indice", i);
            values.put("esActivo", 1);
            values.put("respuesta", 0);
            db.insert("Test", null, values);
        }

        // Category 2 gets 6 questions with indices 0 to 5. hasKeyTestAnswers checks indices 1 to
        // 4.
        for (int i = 0; i < 6; i++) {
            values = new ContentValues();
            values.put("categoria", 2);
            values.put("indice", i);
            values.put("esActivo", 1); // 1 is true, 0 is false
            values.put("respuesta", 0);
            db.insert("Test", null, values);
        }

        // Category 3 gets 12 questions with indices 0 to 11. Neither hasTestAnswers nor
        // hasKeyTestAnswers reads this category.
        for (int i = 0; i < 12; i++) {
            values = new ContentValues();
            values.put("categoria", 3);
            values.put("indice", i);
            values.put("esActivo", 1);
            values.put("respuesta", 0);
            db.insert("Test", null, values);
        }



        //After Migration
        if(personalData != null){
            // A keyId of 0 takes the same path as savePersonalData's insert. Only the eight basic
            // fields are written, as a new row after the seeded one.
            if(personalData.keyId == 0){
                values = new ContentValues();
                try {
                    values.put("Nombre", personalData.name);
                    values.put("ApellidoP", personalData.paternalSurname);
                    values.put("ApellidoM", personalData.maternalSurname);
                    values.put("Direccion", personalData.address);
                    values.put("Genero", personalData.gender);
                    values.put("Grupo", personalData.ethnicGroup);
                    values.put("FNacimiento", personalData.birthDate);
                    values.put("TelEmer", personalData.emergencyPhone);
                    db.insert("datosPersonales", null, values);
                }
                catch (Exception e){
                    Log.d(DatabaseHelper.class.getName(),e.toString());
                }

            }
            else{
                // Otherwise every stored column is written into the row with the old keyId. On the
                // rebuilt table the seeded row has keyId 1, so a profile whose keyId was 1 lands
                // in that seeded row.
                values = new ContentValues();
                try {
                    values.put("Nombre", personalData.name);
                    values.put("ApellidoP", personalData.paternalSurname);
                    values.put("ApellidoM", personalData.maternalSurname);
                    values.put("Direccion", personalData.address);
                    values.put("Genero", personalData.gender);
                    values.put("Grupo", personalData.ethnicGroup);
                    values.put("FNacimiento", personalData.birthDate);
                    values.put("TelEmer", personalData.emergencyPhone);
                    values.put("DerHabiente", personalData.healthInsurance);
                    values.put("Afiliacion", personalData.affiliation);
                    values.put("Seguro", personalData.insurance);
                    values.put("Poliza", personalData.policy);
                    values.put("latitude",personalData.latitude);
                    values.put("longitude",personalData.longitude);
                    db.update("datosPersonales", values, "keyId= ?", new String[]{String.valueOf(personalData.keyId)});
                }
                catch (Exception e){
                    Log.d(DatabaseHelper.class.getName(),e.toString());
                }

            }
        }

        // Restores each saved contact into the seeded row with the same keyId. A contact whose
        // keyId is not 1, 2 or 3 updates nothing. The numero column keeps its seeded value.
        if (contacts != null && contacts.size() > 0) {
            try {
                for (int i = 0; i < contacts.size(); i++) {
                    Contact contact = contacts.get(i);
                    values = new ContentValues();
                    values.put("Nombre", contact.name);
                    values.put("Tel", contact.phone);
                    values.put("Relacion", contact.relation);
                    db.update("Contactos", values, "keyId=" + contact.keyId, null);
                }
            } catch (Exception e) {
                Log.d(DatabaseHelper.class.getName(),e.toString());
            }
        }
    }

    /**
     * Reads the profile and contacts from the old tables, keeps them in the fields, drops all
     * twelve tables and rebuilds them through onCreate. All other data is replaced by fresh seed
     * rows: hospitals, cardiologists, quiz answers, lab and body values, medications, allergies
     * and routes. Read errors are swallowed, so a missing table gives a blank profile or an empty
     * contact list, and the rebuild still runs.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        EmergencyProfile emergencyProfile = new EmergencyProfile();
        ArrayList<Contact> contacts = new ArrayList<>();

        //Recover data from key tables
        try{
            Cursor cursor;
            String Query = "SELECT keyId,Nombre, ApellidoP, ApellidoM, Direccion, Genero, Grupo, FNacimiento, TelEmer, DerHabiente, Afiliacion, Seguro, Poliza, latitude, longitude FROM datosPersonales";
            cursor = db.rawQuery(Query, null);
            if (cursor.moveToFirst()) {
                emergencyProfile.keyId = cursor.getInt(0);
                if(!cursor.isNull(1)) emergencyProfile.name = cursor.getString(1);
                if(!cursor.isNull(2)) emergencyProfile.paternalSurname = cursor.getString(2);
                if(!cursor.isNull(3)) emergencyProfile.maternalSurname = cursor.getString(3);
                if(!cursor.isNull(4)) emergencyProfile.address = cursor.getString(4);
                if(!cursor.isNull(5)) emergencyProfile.gender = cursor.getString(5);
                if(!cursor.isNull(6)) emergencyProfile.ethnicGroup = cursor.getString(6);
                if(!cursor.isNull(7)) emergencyProfile.birthDate = cursor.getLong(7);
                if(!cursor.isNull(8)) emergencyProfile.emergencyPhone = cursor.getString(8);
                if(!cursor.isNull(9)) emergencyProfile.healthInsurance = cursor.getString(9);
                if(!cursor.isNull(10)) emergencyProfile.affiliation = cursor.getString(10);
                if(!cursor.isNull(11)) emergencyProfile.insurance = cursor.getString(11);
                if(!cursor.isNull(12)) emergencyProfile.policy = cursor.getString(12);
                if(!cursor.isNull(13)) emergencyProfile.latitude = cursor.getDouble(13);
                if(!cursor.isNull(14)) emergencyProfile.longitude = cursor.getDouble(14);
                cursor.close();
            }
        }
        catch (Exception e){
        }

        //Keep in fields so onCreate can restore it
        personalData = emergencyProfile;

        //Get contacts
        try{
            String Query = "SELECT keyId,Nombre, Tel, Relacion FROM Contactos";
            Cursor cursor = db.rawQuery(Query, null);

            if (cursor.moveToFirst()) {
                do {
                    Contact contact = new Contact();
                    contact.keyId = cursor.getInt(0);
                    contact.name = cursor.getString(1);
                    contact.phone = cursor.getString(2);
                    contact.relation = cursor.getString(3);
                    contacts.add(contact);
                } while (cursor.moveToNext());
                cursor.close();
            }
        }
        catch (Exception e){
        }

        //Keep contacts in fields so onCreate can restore them
        this.contacts = contacts;

        //Deleting and creating the new tables and column
        db.execSQL("DROP TABLE IF EXISTS Hospitales");
        db.execSQL("DROP TABLE IF EXISTS HospitalesCat");
        db.execSQL("DROP TABLE IF EXISTS Instrucciones");
        db.execSQL("DROP TABLE IF EXISTS Cardiologos");
        db.execSQL("DROP TABLE IF EXISTS datosPersonales");
        db.execSQL("DROP TABLE IF EXISTS Contactos");
        db.execSQL("DROP TABLE IF EXISTS Test");
        db.execSQL("DROP TABLE IF EXISTS Colesterol");
        db.execSQL("DROP TABLE IF EXISTS Medidas");
        db.execSQL("DROP TABLE IF EXISTS Medicamentos");
        db.execSQL("DROP TABLE IF EXISTS Alergias");
        db.execSQL("DROP TABLE IF EXISTS Direcciones");

        // onCreate uses plain CREATE TABLE statements, so every table it creates must have been
        // dropped above, or the rebuild fails on the table left behind.
        onCreate(db);
    }

    /**
     * When keyId is 0, inserts a new row with the eight basic fields and returns 0 whatever the
     * insert did. Otherwise it updates all fourteen columns of the row with that keyId and returns
     * the count of changed rows. That count is 1 for an existing row, and 0 when nothing matches
     * or an exception is logged.
     */
    public long savePersonalData(EmergencyProfile emergencyProfile) {
        ContentValues values;
        long result = 0;

        if (emergencyProfile.keyId == 0) {
            values = new ContentValues();
            SQLiteDatabase db = this.getWritableDatabase();
            try {
                values.put("Nombre", emergencyProfile.name);
                values.put("ApellidoP", emergencyProfile.paternalSurname);
                values.put("ApellidoM", emergencyProfile.maternalSurname);
                values.put("Direccion", emergencyProfile.address);
                values.put("Genero", emergencyProfile.gender);
                values.put("Grupo", emergencyProfile.ethnicGroup);
                values.put("FNacimiento", emergencyProfile.birthDate);
                values.put("TelEmer", emergencyProfile.emergencyPhone);
                db.insert("datosPersonales", null, values);
            } catch (Exception ex) {
                Log.d(DatabaseHelper.class.getName(), ex.toString());
            } finally {
                db.close();
            }
        } else {
            values = new ContentValues();
            SQLiteDatabase db = this.getWritableDatabase();
            try {
                values.put("Nombre", emergencyProfile.name);
                values.put("ApellidoP", emergencyProfile.paternalSurname);
                values.put("ApellidoM", emergencyProfile.maternalSurname);
                values.put("Direccion", emergencyProfile.address);
                values.put("Genero", emergencyProfile.gender);
                values.put("Grupo", emergencyProfile.ethnicGroup);
                values.put("FNacimiento", emergencyProfile.birthDate);
                values.put("TelEmer", emergencyProfile.emergencyPhone);
                values.put("DerHabiente", emergencyProfile.healthInsurance);
                values.put("Afiliacion", emergencyProfile.affiliation);
                values.put("Seguro", emergencyProfile.insurance);
                values.put("Poliza", emergencyProfile.policy);
                values.put("latitude", emergencyProfile.latitude);
                values.put("longitude", emergencyProfile.longitude);
                result = db.update("datosPersonales", values, "keyId= ?", new String[]{String.valueOf(emergencyProfile.keyId)});
            } catch (Exception ex) {
                Log.d(DatabaseHelper.class.getName(), ex.toString());
            } finally {
                db.close();
            }
        }
        return result;
    }

    /**
     * Writes all four columns of the Test row with the question's keyId. points goes into
     * esActivo, so points 0 hides the row from getTestQuestions and from both has… checks, while 1
     * keeps it active. answerIndex goes into respuesta, where the has… checks look for the value
     * 1.
     */
    public void updateTest(QuizQuestion quizQuestion){
        ContentValues values;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            values = new ContentValues();
            values.put("categoria", quizQuestion.category);
            values.put("indice", quizQuestion.sortOrder);
            values.put("esActivo", quizQuestion.points);
            values.put("respuesta", quizQuestion.answerIndex);
            db.update("Test", values, "keyId= ?", new String[]{String.valueOf(quizQuestion.keyId)});
        }
        catch (Exception ex){
            Log.d(DatabaseHelper.class.getName(),ex.toString());
        }
        finally {
            db.close();
        }
    }

    /**
     * Raising this number makes the next open run onUpgrade, which rebuilds every table and keeps
     * only the profile and contacts. Lowering it makes SQLiteOpenHelper's default onDowngrade
     * throw.
     */
    private static final int DATABASE_VERSION = 33;

    /**
     * The file name is fixed. Nothing is created until the first get*Database call, and by then
     * context has been stored for onCreate.
     */
    public DatabaseHelper(Context context) {
        super(context, "codigoInfarto.db", null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Returns the distinct states of one table, sorted. typeHospital 1 reads Hospitales, 2 reads
     * HospitalesCat, 3 reads Cardiologos, and any other value falls back to Hospitales. The seeded
     * Hospitales rows have no Estado, so on a fresh database type 1 gives a single entry for that
     * missing state.
     */
    public ArrayList<String> getStates(int typeHospital) {
        ArrayList<String> states = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();

        try{
            String[] fields={"Estado"};
            String table = "Hospitales";

            if(typeHospital==1) table = "Hospitales";
            else if(typeHospital==2) table = "HospitalesCat";
            else if(typeHospital==3) table = "Cardiologos";

            Cursor cursor=db.query(true,table,fields,null,null,null,null,"Estado",null);

            if (cursor.moveToFirst()) {
                do {
                    states.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
            cursor.close();

        }
        catch (Exception e){
        }
        finally {
            db.close();
        }

        return states;
    }

    /**
     * Returns true when any active question in category 1 or 2 has respuesta 1. Seeded rows store
     * 0, so this stays false until updateTest saves an answerIndex of 1.
     */
    public boolean hasTestAnswers(){
        boolean found = false;
        SQLiteDatabase db = this.getReadableDatabase();

        try{
            String query = "SELECT keyId FROM Test WHERE categoria IN (1,2) and respuesta = 1 and esActivo = 1";
            Cursor cursor = db.rawQuery(query, null);
            if(cursor.moveToFirst()){
                found = true;
            }
            cursor.close();
        }
        catch(Exception e){
        }
        finally {
            db.close();
        }

        return found;
    }

    /**
     * A narrower check than hasTestAnswers. It only counts an answer of 1 on category 1 index 5,
     * or on category 2 indices 1 to 4, and only for active rows.
     */
    public boolean hasKeyTestAnswers(){
        boolean found = false;
        SQLiteDatabase db = this.getReadableDatabase();

        try{
            String query = "SELECT keyId FROM Test WHERE (categoria = 1 and indice = 5 and respuesta = 1 and esActivo = 1) OR (categoria = 2 and indice IN (1,2,3,4) and respuesta = 1 and esActivo = 1)";
            Cursor cursor = db.rawQuery(query, null);
            if(cursor.moveToFirst()){
                found = true;
            }
            cursor.close();
        }
        catch(Exception e){
        }
        finally {
            db.close();
        }

        return found;
    }

    /**
     * Clears Instrucciones, then stores each instruction with the distance at the same position.
     * distances must be at least as long as instructions. For example, with 3 instructions and 2
     * distances, the third lookup throws, the exception is caught, and the table keeps 2 rows
     * after the old ones were deleted.
     */
    public void saveInstructions(ArrayList<String> instructions, ArrayList<String> distances){
        ContentValues values;
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            db.delete("Instrucciones", null, null);
            for(int i = 0; i<instructions.size();i++){
                values = new ContentValues();
                values.put("instruccion",instructions.get(i));
                values.put("distancia",distances.get(i));
                db.insert("Instrucciones", null, values);
            }
        }
        catch (Exception ex){
        }
        finally {
            db.close();
        }
    }

    /**
     * Replaces the stored route points, but only when the list is non-empty. An empty list keeps
     * the old points.
     */
    public void saveDirections(List<HashMap<String, String>> directions){
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            if(directions.size()>0)
                db.delete("Direcciones",null,null);

            for (int i = 0; i < directions.size(); i++) {
                HashMap<String, String> point = directions.get(i);

                // Each map must hold parseable "lat" and "lng" strings. A missing key or a bad
                // number ends the loop with a printed stack trace. The old points are already
                // deleted at that stage, and the new points inserted before the failure stay.
                double latitude = Double.parseDouble(point.get("lat"));
                double longitude = Double.parseDouble(point.get("lng"));

                ContentValues values = new ContentValues();
                values.put("latitude",latitude);
                values.put("longitude",longitude);
                db.insert("Direcciones",null,values);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            db.close();
        }
    }

}

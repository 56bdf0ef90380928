/*
 * Mutable record for one quiz question, with public fields for key, text, category, ordering,
 * points and answer index.
 */
package app.quiz;

public class QuizQuestion {

    public int keyId;
    public String question;
    public int category;
    public int sortOrder;
    public int points;
    public int answerIndex;

    public String getQuestion() {
        return question;
    }

    public int getAnswerIndex() {
        return answerIndex;
    }

    @Override
    public String toString() {
        // Only the question label has a separating comma, so keyId 3 and category 2 print as
        // "keyId:3categoria:2, pregunta:…".
        StringBuilder s = new StringBuilder("keyId:");
        s.append(keyId);
        s.append("categoria:");
        s.append(category);
        s.append(", pregunta:");
        s.append(question);
        s.append("respuesta:");
        s.append(answerIndex);
        return s.toString();
    }
}

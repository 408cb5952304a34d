package app.core;

/**
 * Marker's own base in this package; not the question views of the test package.
 */
public interface QuestionViewActions {
}

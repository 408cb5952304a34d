/*
 * Empty marker joining QuestionViewActions and Labeled; declares no members itself.
 */
package app.core;

public interface Marker extends QuestionViewActions, Labeled {
}

package app.core;

import f3.Labeled;

/**
 * Joins QuestionViewActions and Labeled; declares no members of its own.
 */
public interface Marker extends QuestionViewActions, Labeled {
}

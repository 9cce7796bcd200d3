/*
 * Pairs a text with its examples; the list reference is stored without copying.
 */
package nauc.se.cesky.data.model;

import java.util.ArrayList;

public class Lecture {
    public final String text;
    public final ArrayList<Example> examples;

    public Lecture(String text, ArrayList<Example> examples) {
        this.text = text;
        this.examples = examples;
    }
}

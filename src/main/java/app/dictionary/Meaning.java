package app.dictionary;

/** One translation of an entry; the weight tells how common it is (higher is more common). */
public class Meaning {
    private final String text;
    private final int weight;

    /**
     * The weight is not checked; the bundled dictionary always passes 100.
     */
    public Meaning(String text, int weight) {
        this.text = text;
        this.weight = weight;
    }

    public String getText() {
        return text;
    }

    public int getWeight() {
        return weight;
    }
}

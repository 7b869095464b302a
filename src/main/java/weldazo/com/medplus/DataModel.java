package weldazo.com.medplus;

/**
 * one cell of the medicines grid: a category or a medicine,
 * with its name and the id of its image
 */

public class DataModel {

    public String text;
    public int drawable;

    public DataModel(String text, int drawable) {
        this.text = text;
        this.drawable = drawable;
    }
}

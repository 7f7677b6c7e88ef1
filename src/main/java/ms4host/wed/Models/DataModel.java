package ms4host.wed.Models;

/**
 * One shop of the shops grid: its id, name and the full URL of its photo.
 */
public class DataModel {
    public int id;
    public String name, image;

    public DataModel(int id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }
}

/*
 * Holds one chat message: the sender's and receiver's ids, its text, an image value, a timestamp
 * and an int seen flag, each copied in by the constructor.
 */
package ms4host.wed.Lists;

/**
 * One chat message between two accounts.
 */
public class listmessages {
    public int id, seen;
    public String sender_id, reciver_id, message, img, Date;

    public listmessages(int id, String sender_id, String reciver_id, String message, String img, String Date, int seen) {
        this.id = id;
        this.sender_id = sender_id;
        this.reciver_id = reciver_id;
        this.message = message;
        this.img = img;
        this.Date = Date;
        this.seen = seen;
    }
}

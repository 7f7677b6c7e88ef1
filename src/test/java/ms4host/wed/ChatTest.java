/*
 * Checks the chat and contact screens for account "1". The chat part covers a thread with account
 * "0" that puts the account's own messages on the send side and marks received ones seen, sending
 * and the empty-text error, and polling for new messages while an order's chat is open and after
 * it is destroyed. The contact part covers the form's field checks, the send, and the about link.
 */
package ms4host.wed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import ms4host.wed.Screens.CallUs;
import ms4host.wed.Screens.ChatDetails;
import ms4host.wed.Screens.MyCart;
import ms4host.wed.Screens.OrderDetails;
import ms4host.wed.Screens.OurDeveloper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class ChatTest extends ScreenTest {

    /**
     * Posts straight to the server script, as if another device had sent the message, with img
     * "0".
     */
    void send(String from, String to, String text) throws IOException {
        server.answer("send_messages.php", Map.of("sender_id", from, "receiver_id", to, "message", text, "img", "0"));
    }

    ChatDetails administration() {
        return tap(home("1"), R.id.Chat);
    }

    /**
     * side is the id of the send or the receive text view within that row.
     */
    static String shown(ChatDetails chat, int position, int side) {
        return ((TextView) row(chat, position).findViewById(side)).getText().toString();
    }

    @Test
    public void threadShowsOwnMessagesOnTheSendSideAndMarksReceivedSeen() throws IOException {
        send("1", "0", "أريد باقة");
        send("0", "1", "حاضر");
        // This message to account 2 is not part of the thread between accounts 1 and 0, so only
        // two rows show.
        send("0", "2", "رسالة لغيرك");
        ChatDetails chat = administration();
        assertEquals("الطلب من الإدارة", text(chat, R.id.title));
        await(() -> rows(chat) == 2);
        assertEquals("أريد باقة", shown(chat, 0, R.id.Send));
        assertEquals(View.GONE, row(chat, 0).findViewById(R.id.LinReceive).getVisibility());
        assertEquals("حاضر", shown(chat, 1, R.id.Recive));
        assertEquals(View.GONE, row(chat, 1).findViewById(R.id.LinSend).getVisibility());
        // The reader's own message stays unseen; only message 2, sent to account 1, is marked seen
        // on opening.
        assertEquals("0", server.find("messages", "1").get("seen"));
        assertEquals("1", server.find("messages", "2").get("seen"));
    }

    @Test
    public void sentMessageJoinsTheThreadAndEmptyTextSendsNothing() {
        ChatDetails chat = administration();
        click(chat, R.id.Send);
        assertNotNull(((EditText) chat.findViewById(R.id.Message)).getError());
        // Lets any request the empty send might have queued reach the server, so the null below
        // proves none went.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(server.find("messages", "1"));

        type(chat, R.id.Message, "شكراً");
        click(chat, R.id.Send);
        await(() -> rows(chat) == 1);
        assertEquals("شكراً", shown(chat, 0, R.id.Send));
        assertEquals("", text(chat, R.id.Message));
        Map<String, String> sent = server.find("messages", "1");
        assertEquals("0", sent.get("receiver_id"));
        assertEquals("0", sent.get("seen"));
    }

    @Test
    public void messageFromTheOtherAccountArrivesWhileTheChatIsOpen() throws IOException {
        placeOrder();
        setStatus("1", "1");
        send("2", "1", "تم استلام طلبك");
        OrderDetails order = details("1");
        click(order, R.id.Chat);
        // Robolectric records started intents without launching them, so the test builds the chat
        // from the intent that OrderDetails started.
        ActivityController<ChatDetails> opened = Robolectric.buildActivity(ChatDetails.class,
                shadowOf(order).getNextStartedActivity()).setup();
        ChatDetails chat = opened.get();
        await(() -> rows(chat) == 1);

        send("2", "1", "الطلب في الطريق");
        // The open chat picks up the new message without a refresh and marks it seen.
        await(() -> rows(chat) == 2);
        assertEquals("الطلب في الطريق", shown(chat, 1, R.id.Recive));
        assertEquals("1", server.find("messages", "2").get("seen"));

        opened.pause().stop().destroy();
        send("2", "1", "وصلت");
        // Ten seconds pass with the chat destroyed, yet message 3 stays unseen, so polling stopped
        // with the screen.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals("0", server.find("messages", "3").get("seen"));
    }

    @Test
    public void contactFormSendsOnceEveryFieldIsFilled() {
        CallUs contact = tap(home("1"), R.id.CallUs);
        await(() -> text(contact, R.id.PhoneM).equals("الجوال: 0500000000"));
        assertEquals("info@example.com", text(contact, R.id.EmailM));

        type(contact, R.id.Name, "أحمد");
        click(contact, R.id.login);
        // Only Name is filled in, so it alone escapes the error.
        assertNull(((EditText) contact.findViewById(R.id.Name)).getError());
        for (int field : new int[]{R.id.Phone, R.id.Title, R.id.Message}) {
            assertNotNull(((EditText) contact.findViewById(field)).getError());
        }
        type(contact, R.id.Phone, "0500000001");
        type(contact, R.id.Title, "استفسار");
        type(contact, R.id.Message, "متى يصل الطلب؟");
        click(contact, R.id.login);
        await(() -> "تم الإرسال بنجاح".equals(alert()));
        Map<String, String> sent = server.find("contacts", "1");
        assertEquals("استفسار", sent.get("title"));
        assertEquals("0", sent.get("type"));
        // A single contact row shows that the first, incomplete tap sent nothing.
        assertNull(server.find("contacts", "2"));
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        // Dismissing the success alert also closes the contact screen.
        assertTrue(contact.isFinishing());

        assertTrue(tap(contact, R.id.cart) instanceof MyCart);
    }

    @Test
    public void aboutOpensTheDeveloperPage() {
        CallUs contact = tap(home("1"), R.id.CallUs);
        OurDeveloper about = tap(contact, R.id.LinAbout);
        click(about, R.id.back);
        assertTrue(about.isFinishing());
    }
}

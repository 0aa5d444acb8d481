package unnamed;

import org.json.JSONObject;

/**
 * A Certum signing card as the card list returns it.
 */
public class Card {

    public final JSONObject json;

    public Card(JSONObject json) {
        this.json = json;
    }

    public String getId() {
        return json.optString("id");
    }
}

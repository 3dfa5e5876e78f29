/*
 * Holds the card list that CardsAdapter shows and fills it from a server reply. parseCardsList
 * appends one CardItem per element of the reply's target array, so callers clear the list with
 * deleteCards first to avoid duplicates. getCards hands out the live list, and the adapter reads
 * it directly.
 */
package com.norvonix.parent.card;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.norvonix.parent.Constants;

public class CardData {
    private List<CardItem> cardItems = new ArrayList<CardItem>();

    public void addCardItem(CardItem cardItem) {
        cardItems.add(cardItem);
    }

    /**
     * Removes the item at position and appends the new one at the end, so later items move up one
     * place; an out-of-range position throws.
     */
    public void updateCardState(CardItem cardItem, int position) {
        cardItems.remove(position);
        cardItems.add(cardItem);
    }

    public List<CardItem> getCards() {
        return cardItems;
    }

    public CardItem getCardItem(int pos) {
        return cardItems.get(pos);
    }

    public int getCardsCount() {
        return cardItems.size();
    }

    public void deleteCards() {
        cardItems.clear();
    }

    public void parseCardsList(JSONObject jobj) {
        JSONArray jarr = null;
        if (jobj != null) {
            // A reply without code is read as 1; nothing is added unless the code equals
            // JSON_CODE_SUCCESS.
            int code = jobj.optInt("code", 1);
            if (code == Constants.JSON_CODE_SUCCESS) {
                try {
                    jarr = jobj.getJSONArray("target");
                } catch (JSONException e) {
                }
                // A missing or non-array target leaves jarr null and the list unchanged.
                if (jarr != null) {
                    for (int i = 0; i < jarr.length(); i++) {
                        try {
                            // A malformed element is skipped and the remaining elements are still
                            // added.
                            JSONObject jo = jarr.getJSONObject(i);
                            CardItem it = new CardItem(jo);
                            getCards().add(it);
                        } catch (JSONException e) {
                        }
                    }
                }
            }
        }
    }
}

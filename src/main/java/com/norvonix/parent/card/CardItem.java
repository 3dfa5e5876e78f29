/*
 * Serializable card record built from one JSON object, so it can be carried in an Intent extra.
 * Keys missing from the JSON fall back to org.json's opt defaults: empty strings and zeros.
 * Equality, hashing and ordering all go by card_number alone.
 */
package com.norvonix.parent.card;

import java.io.Serializable;

import org.json.JSONObject;

/**********************************************
 * 文件: CardItem.java 目的: 绑定卡信息
 **********************************************/
public class CardItem implements Serializable {

    private static final long serialVersionUID = 2046274372151583115L;

    public long portrait_id;

    /**
     * 卡片id
     */
    public long card_id;

    /**
     * 图片地址
     */
    public String picture_url;

    /**
     * 卡号
     */
    public String card_number;

    public String card_name;

    /**
     * 卡状态
     */
    public int card_state;

    public long getPortrait_id() {
        return portrait_id;
    }

    public void setPortrait_id(long portrait_id) {
        this.portrait_id = portrait_id;
    }

    public long getCard_id() {
        return card_id;
    }

    public void setCard_id(long card_id) {
        this.card_id = card_id;
    }

    public String getPicture_url() {
        return picture_url;
    }

    public void setPicture_url(String picture_url) {
        this.picture_url = picture_url;
    }

    public String getCard_number() {
        return card_number;
    }

    public void setCard_number(String card_number) {
        this.card_number = card_number;
    }

    public String getCard_name() {
        return card_name;
    }

    public void setCard_name(String card_name) {
        this.card_name = card_name;
    }

    public int getCard_state() {
        return card_state;
    }

    public void setCard_state(int card_state) {
        this.card_state = card_state;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CardItem) {
            CardItem cardItem = (CardItem) o;
            // Two cards are equal when their card numbers match, whatever their state, name or id.
            return card_number.equals(cardItem.card_number);
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Based on card_number only, matching equals.
        return card_number == null ? 0 : card_number.hashCode();
    }

    /**
     * Compares the argument against this object, which gives descending order: a card numbered "B"
     * sorts before one numbered "A".
     */
    public int compareTo(CardItem cardItem) {
        return cardItem.card_number.compareTo(card_number);
    }

    public CardItem(JSONObject jo) {
        card_number = jo.optString("card_number");
        card_name = jo.optString("card_name");
        card_state = jo.optInt("card_state");
        // card_id is read from the business_id key, not from a card_id key.
        card_id = jo.optLong("business_id");
        portrait_id = jo.optLong("portrait_id");
        picture_url = jo.optString("picture_url");
    }
}

/*
 * Turns a rich-message JSON object into a RichMessageImpl, numbering each entry of its items array
 * by position.
 */
package com.salesforce.android.chat.core.internal.liveagent.response.message;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class RichMessageDeserializer implements JsonDeserializer<RichMessageImpl> {

    @Override
    public RichMessageImpl deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        String header = json.getAsJsonObject().has("header") ? json.getAsJsonObject().get("header").getAsString() : null;
        // Unlike header, items must be present: a missing member makes get return null and this
        // call throws a NullPointerException.
        JsonArray items = json.getAsJsonObject().get("items").getAsJsonArray();

        RichMessageImpl richMessage = new RichMessageImpl(header);
        for (int i = 0; i < items.size(); i++) {
            RichMessageImpl.RichMessageItemImpl item = context.deserialize(items.get(i), RichMessageImpl.RichMessageItemImpl.class);
            // The index is the item's position in the array, e.g. the third entry gets 2.
            item.setIndex(i);
            richMessage.addItem(item);
        }

        return richMessage;
    }

}

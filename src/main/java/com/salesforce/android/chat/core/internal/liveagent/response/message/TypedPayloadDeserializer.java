/*
 * Decodes a JSON object by its "type" member: ChatWindowMenu objects become RichMessageImpl
 * instances, and any other type keeps the raw JsonObject as payload.
 */
package com.salesforce.android.chat.core.internal.liveagent.response.message;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public class TypedPayloadDeserializer implements JsonDeserializer<TypedPayload> {

    @Override
    public TypedPayload deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject object = json.getAsJsonObject();
        // A missing type member makes get return null, so getAsString throws.
        String type = object.get("type").getAsString();
        TypedPayload typedPayload;
        switch (type) {
            case "ChatWindowMenu":
                // The whole object, type member included, is deserialized as RichMessageImpl
                // through the context.
                typedPayload = new TypedPayload(type, context.deserialize(object, RichMessageImpl.class));
                break;
            default:
                typedPayload = new TypedPayload(type, object);
                break;
        }
        return typedPayload;
    }

}

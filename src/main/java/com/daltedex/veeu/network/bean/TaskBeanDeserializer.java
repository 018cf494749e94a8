/*
 * Gson deserializer that turns one task JSON object into BaseTaskBean or a subclass. createGson
 * registers it for BaseTaskBean only, so it runs where that type is requested and not where a
 * subclass type is declared.
 */
package com.daltedex.veeu.network.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class TaskBeanDeserializer implements JsonDeserializer<BaseTaskBean> {

    public static Gson createGson() {
        return new GsonBuilder()
                .registerTypeAdapter(BaseTaskBean.class, new TaskBeanDeserializer())
                .create();
    }

    @Override
    public BaseTaskBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        // Both keys are required: if one is missing, get returns null and the getAsString call
        // throws.
        String taskType = jsonObject.get("task_type").getAsString();
        String taskName = jsonObject.get("task_name").getAsString();

        if (jsonObject.has("extra") && !jsonObject.get("extra").isJsonNull()) {
            JsonObject extraObj = jsonObject.get("extra").getAsJsonObject();
            // A non-null extra.activity wins over the type switch below, so
            // HotInviteFriendTaskBean is returned even for a watch_video task.
            if (extraObj != null && extraObj.has("activity") && extraObj.get("activity").getAsString() != null)
                return new Gson().fromJson(json, HotInviteFriendTaskBean.class);
        }

        // Each branch parses with a plain Gson lacking this adapter, so asking for BaseTaskBean
        // does not recurse back into deserialize; watch_video with watch_video_ball_01 yields
        // RewardBallTaskBean.
        switch (taskType) {
            case "watch_video":
                switch (taskName) {
                    case "vip_reward_01":
                        return new Gson().fromJson(json, WatchVideoVipRewardTaskBean.class);
                    case "watch_video_ball_01":
                        return new Gson().fromJson(json, RewardBallTaskBean.class);
                    default:
                        return new Gson().fromJson(json, WatchVideoTaskBean.class);
                }
            default:
                return new Gson().fromJson(json, BaseTaskBean.class);
        }
    }
}

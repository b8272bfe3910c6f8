/*
 * Checks BodyIndexEntity's derived values and the JSON it builds for the server. Each test drives
 * one entity through a chain of setters, so later assertions depend on the state left by the
 * earlier steps.
 */
package com.elneria.sdk.model;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BodyIndexEntityTest {

    @Test
    public void derivedValuesFollowTheirRules() throws Exception {
        BodyIndexEntity entity = new BodyIndexEntity(70f, 20f, 0f, 1500.9f, 1700000000123L);
        // 1500.9 is cut down to 1500, not rounded up.
        assertEquals(1500f, entity.getBmr(), 0);
        entity.setBmi(70f, 1.75f);
        // 70 / 1.75² = 22.857..., which is kept to one decimal as 22.9.
        assertEquals(22.9f, entity.getBmi(), 0.0001f);
        // protein = |muscle - water|, only once both are above zero, whichever is set last
        entity.setMuscle_race(55f);
        assertEquals(0f, entity.getProtein_race(), 0);
        entity.setWater_race(60f);
        assertEquals(5f, entity.getProtein_race(), 0.0001f);
        entity.setMuscle_race(52f);
        // |52 - 60| = 8, so changing muscle again recomputes protein against the stored water.
        assertEquals(8f, entity.getProtein_race(), 0.0001f);
        entity.setAbnormalJsonObject(new JSONObject().put("abnormal_flag", 2));
        // A JSON without abnormal_flag replaces the stored text but keeps the flag 2 from the
        // earlier object.
        entity.setAbnormalJsonObject(new JSONObject().put("other", 1));
        assertEquals(2, entity.getAbnormalFlag());
        assertEquals("{\"other\":1}", entity.getAbnormal());
    }

    @Test
    public void jsonForTheServer() throws Exception {
        BodyIndexEntity entity = new BodyIndexEntity(70f, 20f, 40f, 1500f, 1700000000123L);
        entity.setRemote_user_id(42);
        entity.setElneria_mac("AABBCCDDEEFF");
        // -1 leaves the entity's own remote_user_id of 42, while any other id, such as 7, replaces
        // it.
        JSONObject json = entity.toJsonObject(-1);
        assertEquals(42, json.getLong("remote_user_id"));
        assertEquals(7, entity.toJsonObject(7).getLong("remote_user_id"));
        assertEquals("AABBCCDDEEFF", json.getString("latin_mac"));
        // 1700000000123 ms goes out as 1700000000 seconds.
        assertEquals(1700000000L, json.getLong("local_time"));
        assertEquals(0, json.getJSONObject("abnormal").getInt("abnormal_flag"));
        assertEquals(1500, json.getInt("basic_metabolism"));
        entity.setAbnormalAndAbnormalFlag("{\"abnormal_flag\":3}", 3);
        assertEquals(3, entity.toJsonObject(-1).getJSONObject("abnormal").getInt("abnormal_flag"));
        entity.empty();
        assertEquals(-1f, entity.getWeight(), 0);
        assertEquals(-1f, entity.getBody_fat(), 0);
        assertEquals(-1f, entity.getMuscle_race(), 0);
    }
}

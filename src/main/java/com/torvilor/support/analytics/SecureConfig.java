/*
 * Loads two encrypted key/value configurations from assets at construction, one for debuggable
 * builds and one for release. It then serves string fields from whichever one matches the running
 * app. loadConfigs reads a base64 key asset and a base64 data asset for each configuration,
 * decrypts the data with AES, and parses it into a map wrapped in a JSONObject. Each getter picks
 * the config through selectConfig on every call and falls back to an empty string when its field
 * is absent.
 */
package com.torvilor.support.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Decrypt the keys and data stored in the assets folder.
 */

public class SecureConfig {
    private JSONObject releaseConfig, debugConfig;
    private Context context;
    /**
     * These fields only cache the last value each getter returned; every getter reads the config
     * again.
     */
    private String orgId, agentPod, deploymentId, apiKey, apiKey2;
    private String cipherAlgorithm = "AES";
    private String keystoreSuffix = ".ks";

    //Edit for a different keyFile name:
    private String releaseDataName = "secdataure";
    private String releaseKeyName = "seckeyure";
    private String debugDataName = "secdataureqa";
    private String debugKeyName = "seckeyureqa";

    public SecureConfig(Context context) {
        this.context = context;
        loadConfigs();
    }

    public String getOrgId() {
        JSONObject config = selectConfig();
        try {
            // getString throws JSONException when ORG_ID is absent, and the catch turns that into
            // an empty string. The other getters follow the same pattern.
            orgId = config.getString("ORG_ID");
        } catch (JSONException e) {
            e.printStackTrace();
            orgId = "";
        }
        return orgId;
    }

    public String getAgentPod() {
        JSONObject config = selectConfig();
        try {
            agentPod = config.getString("AGENT_POD");
        } catch (JSONException e) {
            e.printStackTrace();
            agentPod = "";
        }
        return agentPod;
    }

    public String getDeploymentId() {
        JSONObject config = selectConfig();
        try {
            deploymentId = config.getString("DEPLOYMENT_ID");
        } catch (JSONException e) {
            e.printStackTrace();
            deploymentId = "";
        }
        return deploymentId;
    }

    public String getApiKey() {
        JSONObject config = selectConfig();
        try {
            apiKey = config.getString("API_KEY");
        } catch (JSONException e) {
            e.printStackTrace();
            apiKey = "";
        }
        return apiKey;
    }
    public String getApiKey2() {
        JSONObject config = selectConfig();
        try {
            apiKey2 = config.getString("API_KEY_2");
        } catch (JSONException e) {
            e.printStackTrace();
            apiKey2 = "";
        }
        return apiKey2;
    }
    /**
     * Load the config depending on the release type
     * @return json config
     */
    private JSONObject selectConfig() {
        // The debuggable bit comes from the installed app's flags, so the choice is made at
        // runtime on every getter call.
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            return debugConfig;
        } else {
            return releaseConfig;
        }
    }

    private void loadConfigs() {
        try {
            // Each asset name is the decimal String.hashCode() of a name field followed by .ks, so
            // renaming a field changes which asset is opened.
            byte[] releaseKey = readAsset(releaseKeyName.hashCode() + keystoreSuffix);
            byte[] releaseData = readAsset(releaseDataName.hashCode() + keystoreSuffix);
            // The JSONObject wraps the decrypted map, so every value it holds is a string.
            releaseConfig = new JSONObject(decryptConfig(releaseKey, releaseData));

            // Release and debug loading share one try block. An exception while loading release
            // skips debug loading too, and any config not yet assigned stays null.
            byte[] debugKey = readAsset(debugKeyName.hashCode() + keystoreSuffix);
            byte[] debugData = readAsset(debugDataName.hashCode() + keystoreSuffix);
            debugConfig = new JSONObject(decryptConfig(debugKey, debugData));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read the file from the assets and decode it from base64
     * @param assetFileName name of the file to be read
     * @return decoded bytes
     */
    private byte[] readAsset(String assetFileName) {
        AssetManager assetManager = context.getAssets();
        BufferedReader reader;
        StringBuilder sb = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(assetManager.open(assetFileName)));
            String str;
            // Lines are joined without separators, so base64 wrapped across several lines decodes
            // as one block. After an IOException, the text read so far is still decoded.
            while ((str = reader.readLine()) != null) {
                sb.append(str);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Base64.decode(String.valueOf(sb), Base64.DEFAULT);
    }

    /**
     * Decrypt the given config data
     * @param secretKey SecretKey
     * @param file encrypted data
     * @return a Key-Value pair, just like a JSON
     * @throws InvalidKeyException SecretKeySpec exception to the AES Cipher
     * @throws NoSuchAlgorithmException SecretKeySpec exception to the keyAlgorithm
     * @throws BadPaddingException Cipher exception
     * @throws NoSuchPaddingException Cipher exception
     * @throws IllegalBlockSizeException Cipher exception
     */
    private Map<String, String> decryptConfig(byte[] secretKey, byte[] file) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        //Key
        Key secret = new SecretKeySpec(secretKey, 0, secretKey.length, cipherAlgorithm);
        // A bare algorithm name leaves the mode and padding to the provider's default for AES.
        Cipher cipher = Cipher.getInstance(cipherAlgorithm);
        cipher.init(Cipher.DECRYPT_MODE, secret);
        //Data to be decrypted
        byte[] decryptedLabels = cipher.doFinal(file);
        // The bytes are turned into text with the platform default charset.
        String stringList = new String(decryptedLabels);
        //Format
        if (stringList.contains("[")) stringList = stringList.replace("[", "");
        if (stringList.contains("]")) stringList = stringList.replace("]", "");
        Map<String, String> list = new HashMap<>();
        //Key-Value pairs
        String[] splits = stringList.split(",");
        for (String pair : splits) {
            String[] leftRight = pair.split(":");
            list.put(leftRight[0].trim(), leftRight[1].trim());
        }
        return list;
    }
}

/*
 * Collects a role's fields for reporting to the channel. The only read-out here is toString. It
 * puts each fixed field into an insertion-ordered map, using RoleKeys names for most of them and
 * literal keys for partyId, power and uploadSceneType. It then appends the extra entries and
 * writes the map as JSON after "RoleData".
 */
package com.talvavia.rhsdk.entity;

import com.talvavia.rhsdk.AssetFileUtils.ParamKeys.RoleKeys;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The game's role, reported to the channel when it is created, entered, updated or left.
 */
public class RoleData {

    public enum UploadSceneType {
        CREATE, ENTER, UPDATE, EXIT
    }

    public enum Gender {
        MALE, FEMALE, NONE
    }

    private long roleId;
    private String roleName;
    private short roleLevel;
    private int zoneId;
    private String zoneName;
    private int balance;
    private short vip;
    private String partyName;
    private int partyId;
    private int power;
    /**
     * Defaults to CREATE, and gender to NONE, so a role built without those setters reads as newly
     * created with no gender.
     */
    private UploadSceneType uploadSceneType = UploadSceneType.CREATE;
    private byte age;
    private Gender gender = Gender.NONE;
    /**
     * Insertion-ordered, so extra entries appear in toString in the order they were added. A
     * repeated key keeps its first position and takes the last value.
     */
    private final Map<String, String> extraData = new LinkedHashMap<>();

    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(short roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setVip(short vip) {
        this.vip = vip;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPartyId(int partyId) {
        this.partyId = partyId;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public void setUploadSceneType(UploadSceneType uploadSceneType) {
        this.uploadSceneType = uploadSceneType;
    }

    public void setAge(byte age) {
        this.age = age;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    /**
     * Fields beyond the fixed ones, such as roleCTime and roleLevelMTime.
     */
    public void addExtraData(String key, String value) {
        extraData.put(key, value);
    }

    @Override
    public String toString() {
        Map<String, Object> map = new LinkedHashMap<>();
        // Numeric fields go in boxed as Long, Short, Integer or Byte, which JSONObject writes as
        // bare numbers rather than quoted text.
        map.put(RoleKeys.ROLE_ID, roleId);
        map.put(RoleKeys.ROLE_NAME, roleName);
        map.put(RoleKeys.ROLE_LEVEL, roleLevel);
        map.put(RoleKeys.ZONE_ID, zoneId);
        map.put(RoleKeys.ZONE_NAME, zoneName);
        map.put(RoleKeys.BALANCE, balance);
        map.put(RoleKeys.VIP, vip);
        map.put(RoleKeys.PARTY_NAME, partyName);
        map.put("partyId", partyId);
        map.put("power", power);
        // A setter may have stored null, so the enum is turned into its name only when one is
        // present.
        map.put("uploadSceneType", uploadSceneType == null ? null : uploadSceneType.name());
        map.put(RoleKeys.AGE, age);
        map.put(RoleKeys.GENDER, gender == null ? null : gender.name());
        // Added last, so an extra key equal to a fixed key's name replaces that field's value in
        // the output and keeps its earlier position.
        map.putAll(extraData);
        return "RoleData" + new JSONObject(map);
    }
}

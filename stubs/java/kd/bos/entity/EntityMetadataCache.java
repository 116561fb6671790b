// Stand-in for the host platform: entity metadata built from the classpath resource metadata/<number>.json and cached.
package kd.bos.entity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.TextProp;
import kd.bos.exception.KDBizException;

public class EntityMetadataCache {

    private static final Map<String, MainEntityType> CACHE = new ConcurrentHashMap<>();

    public static MainEntityType getDataEntityType(String number) {
        MainEntityType type = CACHE.get(number);
        if (type == null) {
            type = load(number);
            CACHE.put(number, type);
        }
        return type;
    }

    private static MainEntityType load(String number) {
        String text;
        try (InputStream in = EntityMetadataCache.class.getClassLoader()
                .getResourceAsStream("metadata/" + number + ".json")) {
            if (in == null) {
                throw new KDBizException(String.format("元数据【%s】不存在。", number));
            }
            text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (IOException e) {
            throw new KDBizException(e.getMessage());
        }
        JSONObject json = JSON.parseObject(text, Feature.OrderedField);
        MainEntityType type = json.getBooleanValue("bill") ? new BillEntityType(number) : new MainEntityType(number);
        type.setDisplayName(new LocaleString(json.getString("name")));
        type.setAppId(json.getString("appId"));
        addFields(type, json.getJSONObject("fields"), false);
        JSONObject controls = json.getJSONObject("controls");
        if (controls != null) {
            for (String key : controls.keySet()) {
                type.getControls().put(key, controls.getString(key));
            }
        }
        return type;
    }

    private static void addFields(EntityType type, JSONObject fields, boolean inEntry) {
        if (fields == null) {
            return;
        }
        for (String key : fields.keySet()) {
            JSONObject field = fields.getJSONObject(key);
            type.addProperty(createProperty(key, field, inEntry));
        }
    }

    private static FieldProp createProperty(String key, JSONObject field, boolean inEntry) {
        switch (field.getString("type")) {
            case "TextProp":
                return new TextProp(key, field.getIntValue("minLen"), field.getIntValue("maxLen"));
            case "DecimalProp":
                return new DecimalProp(key);
            case "DateProp":
                return new DateProp(key);
            case "ComboProp":
                return new ComboProp(key);
            case "BooleanProp":
                return new BooleanProp(key);
            case "IntegerProp":
                return new IntegerProp(key);
            case "LongProp":
                return new LongProp(key);
            case "BasedataProp":
                return new BasedataProp(key, field.getString("ref"));
            case "MulBasedataProp":
                return new MulBasedataProp(key, field.getString("ref"));
            case "EntryProp":
                EntryType entryType = inEntry ? new SubEntryType(key) : new EntryType(key);
                addFields(entryType, field.getJSONObject("fields"), true);
                return new EntryProp(key, entryType);
            default:
                throw new KDBizException("未知的属性类型：" + field.getString("type"));
        }
    }
}

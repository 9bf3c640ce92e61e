package com.dorlera.core.content.serialize.jaxb;

import com.dorlera.util.Validator;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Binds the values of one enum class to their names in XML.
 */
public class EnumConverter<E extends Enum<E>> extends XmlAdapter<String, E> {

    /** The enum class whose values are converted */
    private final Class<E> clazz;

    public EnumConverter(Class<E> clazz) {
        Validator.notNull("clazz", clazz);
        this.clazz = clazz;
    }

    @Override
    public String marshal(E value) {
        return valueToString(value);
    }

    @Override
    public E unmarshal(String value) {
        return stringToValue(this.clazz, value);
    }

    /**
     * @return the value of the enum class with the given name, null for a null name.
     * @throws IllegalArgumentException if the class has no value of that name.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T extends Enum> T stringToValue(Class<T> clazz, String value) {
        return value == null ? null : (T) Enum.valueOf(clazz, value);
    }

    /** @return the name of the enum value, null for null. */
    public static String valueToString(Object value) {
        return value == null ? null : ((Enum<?>) value).name();
    }

    /** @return all values of the enum class, in their declared order. */
    @SuppressWarnings("rawtypes")
    public static <T extends Enum> T[] values(Class<T> clazz) {
        return clazz.getEnumConstants();
    }
}

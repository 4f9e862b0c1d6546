/*
 * Round-trips each listed data class through a Parcel and compares every non-static field,
 * including inherited ones and the items of list fields. filled() draws each value from one
 * counter shared across all classes, so no two fields hold the same value and a swapped read shows
 * up. Each class needs a public no-argument constructor, a public static CREATOR, and list fields
 * already created by that constructor.
 */
package com.gartetor.document;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.cloud.CloudFile;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Every data class goes to a Parcel and back through its CREATOR with a distinct value in each
 * field, so a read order that differs from the write order shows as a changed field.
 */
@RunWith(RobolectricTestRunner.class)
public class ParcelRoundTripTest {
    /**
     * Counter shared by all filled() calls, so each field set in the run gets a different number.
     */
    private int next;

    @Test
    public void eachDataClassSurvivesItsParcel() throws Exception {
        Class<?>[] types = {BookDetailUrlInfo.class, ChineseWordInfo.class, NamedInfo.class,
                RssFavoriteInfo.class, SearchResultInfo.class, SpeechInfo.class, WordInfo.class,
                com.gartetor.scholarship.document.BookInfo.class,
                com.gartetor.scholarship.document.CateInfo.class,
                com.gartetor.scholarship.document.JourCatalogInfo.class,
                com.gartetor.scholarship.document.JournalDetailInfo.class,
                com.gartetor.scholarship.document.NPAreaInfo.class,
                com.gartetor.scholarship.document.NPCatalogInfo.class,
                com.gartetor.scholarship.document.NPCategoryInfo.class,
                com.gartetor.bookstore.document.BookInfo.class,
                com.gartetor.bookstore.document.OpdsLibraryInfo.class, CloudFile.class};
        for (Class<?> type : types) {
            Parcelable original = (Parcelable) filled(type);
            Parcel parcel = Parcel.obtain();
            original.writeToParcel(parcel, 0);
            // Rewinds before reading; otherwise createFromParcel would start at the end of the
            // written data.
            parcel.setDataPosition(0);
            Parcelable.Creator<?> creator = (Parcelable.Creator<?>) type.getField("CREATOR").get(null);
            Object copy = creator.createFromParcel(parcel);
            assertEquals(type.getName(), type, copy.getClass());
            // The class's own field-by-field assertSame, not JUnit's identity check.
            assertSame(type.getName(), original, copy);
            // A read that stops early leaves the position short of the size, even if every field
            // it read matched.
            assertEquals(type.getName() + " left data unread", parcel.dataSize(), parcel.dataPosition());
            parcel.recycle();
        }
    }

    /**
     * Builds an instance and sets each field from the counter: strings as v plus the number, ints
     * as the number, longs offset by 10^12, booleans by parity. A List field gets one filled item
     * of its type argument, added to the list the constructor made. Fields of other types keep
     * their built values. With next at 4, the next String field gets v5.
     */
    private Object filled(Class<?> type) throws Exception {
        Object o = type.getConstructor().newInstance();
        for (Field f : fields(type)) {
            Class<?> t = f.getType();
            int n = ++next;
            if (t == String.class) {
                f.set(o, "v" + n);
            } else if (t == int.class) {
                f.setInt(o, n);
            } else if (t == long.class) {
                f.setLong(o, 1000000000000L + n);
            } else if (t == boolean.class) {
                f.setBoolean(o, n % 2 == 1);
            } else if (t == List.class) {
                // The element type comes from the field's declared generic type; a raw List has no
                // ParameterizedType, and this cast would fail.
                Class<?> item = (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
                ((List<Object>) f.get(o)).add(filled(item));
            }
        }
        return o;
    }

    /**
     * Compares field by field and recurses into list items by index. A copied list of another
     * length fails on the size before any item is compared.
     */
    private void assertSame(String where, Object expected, Object actual) throws Exception {
        for (Field f : fields(expected.getClass())) {
            Object e = f.get(expected), a = f.get(actual);
            if (e instanceof List) {
                List<?> el = (List<?>) e, al = (List<?>) a;
                assertEquals(where + "." + f.getName(), el.size(), al.size());
                for (int i = 0; i < el.size(); i++) {
                    assertSame(where + "." + f.getName(), el.get(i), al.get(i));
                }
            } else {
                assertEquals(where + "." + f.getName(), e, a);
            }
        }
    }

    /**
     * Walks from the class up through its superclasses to Object, keeping non-static fields and
     * making them accessible, so private and inherited fields are covered and CREATOR is left out.
     */
    private static java.util.ArrayList<Field> fields(Class<?> type) {
        java.util.ArrayList<Field> all = new java.util.ArrayList<>();
        for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    all.add(f);
                }
            }
        }
        return all;
    }
}

/*
 * Implements many single-method callback interfaces in one class, with the constructor's integer
 * kind choosing which branch each shared method runs. The same kind means different things to
 * different methods: apply, decode, d, g, invoke and then each switch on it separately and send
 * every unlisted kind to their default branch. decode turns JSON objects into value objects and
 * rejects those missing required fields. For a nested list it creates a new instance with kind 3
 * to read each element. d rebuilds objects from Bundle entries, using sentinel defaults for absent
 * keys, while apply serialises to bytes or reads transport contexts from a database.
 */
package app.serial;

import A1.B_2;

import F2.D0_2;
import F2.K_2;

import Z2.O0_2;
import Z2.T_2;
import Z2.W_2;
import Z2.e0_2;
import Z2.g0_2;

import app.serial.c_2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Layout;
import android.util.Base64;
import android.util.JsonReader;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import c2.Z_2;
import c2.a0_2;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoTimeoutException;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.google.firebase.messaging.n;
import com.tapjoy.TJActivity;
import com.unity3d.services.ads.token.INativeTokenGeneratorListener;
import com.unity3d.services.ads.token.InMemoryTokenStorage;
import com.unity3d.services.core.webview.bridge.IInvocationCallbackInvoker;
import com.unity3d.services.core.webview.bridge.Invocation;
import com.unity3d.services.core.webview.bridge.SharedInstances;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import k1.e_2;
import k1.g;

import n1.j_2;

import y1.M_2;
import y1.f_2;
import y1.q0_2;

/**
 * Shared implementation of many callback interfaces; {@code kind} selects
 * which behaviour the multi-purpose methods perform.
 */
public final class TaggedDispatcher implements Q2.f_2, o3.a_2, s2.f_2,
        e_2, g, OnApplyWindowInsetsListener, f_2, u1.f_2,
        com.vungle.ads.internal.util.f_2, IInvocationCallbackInvoker,
        JsonDecoder, Continuation, INativeTokenGeneratorListener {

    /**
     * Fixed at construction and never changed, so one instance always takes the same branch in
     * every switching method; a kind not listed in a method's switch falls through to that
     * method's default branch.
     */
    public final int kind;

    public TaggedDispatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object o) {
        // Kinds 12 and 18 serialise their argument to bytes; every other kind treats the argument
        // as an open SQLiteDatabase and returns the context list read from it.
        switch (kind) {
            case 12:
                y3.e_2 outerClass = (y3.e_2) o;
                // getClass on the argument throws NullPointerException for null, so it serves as a
                // null check before serialising.
                outerClass.getClass();
                B_2 builder = n.a;
                builder.getClass();
                // The builder writes into this in-memory stream, and its collected bytes become
                // the result.
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                try {
                    builder.E(outerClass, byteArrayOutputStream);
                } catch (IOException e) {
                }
                return byteArrayOutputStream.toByteArray();
            case 18:
                O0_2 report = (O0_2) o;
                // Null check on the shared instance; the report is then turned into a string by
                // c_2.a and encoded as UTF-8 bytes.
                d3.a_2.b.getClass();
                return c_2.a.i(report).getBytes(Charset.forName("UTF-8"));
            default:
                // The join with distinct keeps only contexts that have at least one row in events,
                // each listed once even when several events reference it.
                Cursor cursor = ((SQLiteDatabase) o).rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
                try {
                    ArrayList arrayList = new ArrayList();
                    // Columns are read by index, matching the select order: 1 is backend_name, 2
                    // is priority, 3 is extras.
                    while (cursor.moveToNext()) {
                        B_2 contextBuilder = j_2.a();
                        contextBuilder.f0(cursor.getString(1));
                        // The stored integer priority is converted back through x1.a_2.b before
                        // being set on the builder.
                        contextBuilder.e = x1.a_2.b(cursor.getInt(2));
                        String string = cursor.getString(3);
                        // Extras are stored as Base64 text; a NULL column stays null instead of
                        // being decoded, so a context without extras gets a null field rather than
                        // an empty array.
                        contextBuilder.d = string == null ? null : Base64.decode(string, Base64.DEFAULT);
                        arrayList.add(contextBuilder.z());
                    }
                    return arrayList;
                } finally {
                    // Closing in finally releases the cursor even when reading or building a row
                    // throws.
                    cursor.close();
                }
        }
    }

    /**
     * The cast throws ClassCastException for a non-c2.T_2 argument, and getClass throws
     * NullPointerException when field b is null; nothing else happens.
     */
    public void touchField(Object obj) {
        ((c2.T_2) obj).b.getClass();
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        // Delegates the insets handling entirely to the static helper.
        return TJActivity.a(view, windowInsetsCompat);
    }

    @Override
    public void b(Exception exc) {
    }

    @Override
    public Object decode(JsonReader jsonReader) throws IOException {
        // Kinds 0, 1 and 2 each read one JSON object into a specific value type; kind 3 and any
        // other kind defer to c_2.a.
        switch (this.kind) {
            case 0:
                e0_2 assignment = new e0_2();
                jsonReader.beginObject();
                while (jsonReader.hasNext()) {
                    String nextName = jsonReader.nextName();
                    nextName.getClass();
                    // 65535 acts as the no-match marker, so any unrecognised property name reaches
                    // the default branch and its value is skipped.
                    char c = 65535;
                    switch (nextName) {
                        case "rolloutVariant":
                            c = 0;
                            break;
                        case "parameterKey":
                            c = 1;
                            break;
                        case "parameterValue":
                            c = 2;
                            break;
                        case "templateVersion":
                            c = 3;
                            break;
                    }
                    switch (c) {
                        case 0:
                            // rolloutVariant is a nested object; both rolloutId and variantId must
                            // appear in it, in any order, while other nested keys are skipped.
                            jsonReader.beginObject();
                            String rolloutId = null;
                            String variantId = null;
                            while (jsonReader.hasNext()) {
                                String variantField = jsonReader.nextName();
                                variantField.getClass();
                                if (!variantField.equals("variantId")) {
                                    if (!variantField.equals("rolloutId")) {
                                        jsonReader.skipValue();
                                    } else {
                                        rolloutId = jsonReader.nextString();
                                        if (rolloutId == null) {
                                            throw new NullPointerException("Null rolloutId");
                                        }
                                    }
                                } else {
                                    variantId = jsonReader.nextString();
                                    if (variantId == null) {
                                        throw new NullPointerException("Null variantId");
                                    }
                                }
                            }
                            jsonReader.endObject();
                            // Lists each absent id; for example an object with only rolloutId
                            // gives the list " variantId", which e0.a_2.k combines with the prefix
                            // into the exception message.
                            if (rolloutId == null || variantId == null) {
                                StringBuilder sb = new StringBuilder();
                                if (rolloutId == null) {
                                    sb.append(" rolloutId");
                                }
                                if (variantId == null) {
                                    sb.append(" variantId");
                                }
                                throw new IllegalStateException(e0.a_2.k("Missing required properties:", sb));
                            }
                            // The nested pair is stored only after both ids were found.
                            assignment.a = new g0_2(rolloutId, variantId);
                            break;
                        case 1:
                            String parameterKey = jsonReader.nextString();
                            if (parameterKey != null) {
                                assignment.b = parameterKey;
                            } else {
                                throw new NullPointerException("Null parameterKey");
                            }
                            break;
                        case 2:
                            String parameterValue = jsonReader.nextString();
                            if (parameterValue != null) {
                                assignment.c = parameterValue;
                            } else {
                                throw new NullPointerException("Null parameterValue");
                            }
                            break;
                        case 3:
                            // Bit 1 of field e records that templateVersion was present, since a
                            // long field alone cannot tell a read zero from an unset one.
                            assignment.d = jsonReader.nextLong();
                            assignment.e = (byte) (assignment.e | 1);
                            break;
                        default:
                            jsonReader.skipValue();
                            continue;
                    }
                }
                jsonReader.endObject();
                // The builder's a() produces the final value from the collected fields.
                return assignment.a();
            case 1:
                String name = null;
                // name and list stay null until read; b bit 1 marks that importance was read,
                // since i starting at 0 cannot show that by itself.
                List list = null;
                int i = 0;
                byte b = 0;
                jsonReader.beginObject();
                while (jsonReader.hasNext()) {
                    String nextName = jsonReader.nextName();
                    nextName.getClass();
                    char c = 65535;
                    switch (nextName) {
                        case "name":
                            c = 0;
                            break;
                        case "frames":
                            c = 1;
                            break;
                        case "importance":
                            c = 2;
                            break;
                    }
                    switch (c) {
                        case 0:
                            name = jsonReader.nextString();
                            if (name == null) {
                                throw new NullPointerException("Null name");
                            }
                            break;
                        case 1:
                            // Each array element is decoded by a fresh instance with kind 3, which
                            // takes decode's default branch and calls c_2.a.
                            list = c_2.d(jsonReader, new TaggedDispatcher(3));
                            if (list == null) {
                                throw new NullPointerException("Null frames");
                            }
                            break;
                        case 2:
                            i = jsonReader.nextInt();
                            b = (byte) (b | 1);
                            break;
                        default:
                            jsonReader.skipValue();
                            break;
                    }
                }
                jsonReader.endObject();
                // All three properties are required; b == 1 means importance was read, since bit 1
                // is the only bit ever set.
                if (b == 1 && name != null && list != null) {
                    return new W_2(name, i, list);
                }
                // Names are added in the order name, importance, frames; for example an object
                // with only a name gives " importance frames".
                StringBuilder missing = new StringBuilder();
                if (name == null) {
                    missing.append(" name");
                }
                if ((b & 1) == 0) {
                    missing.append(" importance");
                }
                if (list == null) {
                    missing.append(" frames");
                }
                throw new IllegalStateException(e0.a_2.k("Missing required properties:", missing));
            case 2:
                long size = 0;
                long baseAddress = 0;
                String uuid = null;
                // flags bit 1 marks baseAddress and bit 2 marks size, because both longs start at
                // 0 and a zero value cannot show presence.
                byte flags = 0;
                jsonReader.beginObject();
                String imageName = null;
                while (jsonReader.hasNext()) {
                    String nextName = jsonReader.nextName();
                    nextName.getClass();
                    char c = 65535;
                    switch (nextName) {
                        case "uuid":
                            c = 0;
                            break;
                        case "name":
                            c = 1;
                            break;
                        case "size":
                            c = 2;
                            break;
                        case "baseAddress":
                            c = 3;
                            break;
                    }
                    // Nested checks follow the same marker values: 0 uuid, 1 name, 2 size, 3
                    // baseAddress, anything else skipped.
                    if (c != 0) {
                        if (c != 1) {
                            if (c != 2) {
                                if (c != 3) {
                                    jsonReader.skipValue();
                                } else {
                                    flags = (byte) (flags | 1);
                                    baseAddress = jsonReader.nextLong();
                                }
                            } else {
                                flags = (byte) (flags | 2);
                                size = jsonReader.nextLong();
                            }
                        } else {
                            String nextString = jsonReader.nextString();
                            if (nextString != null) {
                                imageName = nextString;
                            } else {
                                throw new NullPointerException("Null name");
                            }
                        }
                    } else {
                        // uuid arrives Base64-encoded without line wraps and is decoded to bytes,
                        // then to text with the charset O0_2.a; it is optional and stays null when
                        // absent.
                        uuid = new String(Base64.decode(jsonReader.nextString(), Base64.NO_WRAP), O0_2.a);
                    }
                }
                jsonReader.endObject();
                // flags == 3 means both bits are set, so baseAddress and size were both read; name
                // is also required.
                if (flags == 3 && imageName != null) {
                    return new T_2(imageName, uuid, baseAddress, size);
                }
                // For example an object with only size has flags 2, so this reports "
                // baseAddress", plus " name" when the name is also missing.
                StringBuilder absent = new StringBuilder();
                if ((flags & 1) == 0) {
                    absent.append(" baseAddress");
                }
                if ((flags & 2) == 0) {
                    absent.append(" size");
                }
                if (imageName == null) {
                    absent.append(" name");
                }
                throw new IllegalStateException(e0.a_2.k("Missing required properties:", absent));
            default:
                return c_2.a(jsonReader);
        }
    }

    @Override
    public y1.g d(Bundle bundle) {
        boolean z = true;
        // z stays true unless case 19 finds no key for the colour value, and it feeds the boolean
        // computed there.
        switch (kind) {
            case 7:
                ArrayList parcelableArrayList = bundle.getParcelableArrayList(Z_2.g);
                // A missing list gives D0_2.e; otherwise s2.b_2.q converts the list using M_2.q0,
                // and the result is copied into an M_2 array; the string defaults to empty.
                K_2 elements = parcelableArrayList == null ? D0_2.e : s2.b_2.q(M_2.q0, parcelableArrayList);
                return new Z_2(bundle.getString(Z_2.h, ""), (M_2[]) elements.toArray(new M_2[0]));
            case 8:
                ArrayList parcelableList = bundle.getParcelableArrayList(a0_2.f);
                // Without the list entry the no-argument constructor is used instead of passing an
                // empty array.
                return parcelableList == null ? new a0_2() : new a0_2((Z_2[]) s2.b_2.q(Z_2.i, parcelableList).toArray(new Z_2[0]));
            case 16:
                ArrayList bundleList = bundle.getParcelableArrayList(d2.b_2.i);
                // The array is sized to the list, or is empty when the key is absent, so the loop
                // below fills every slot exactly once.
                d2.a_2[] items = bundleList == null ? new d2.a_2[0] : new d2.a_2[bundleList.size()];
                if (bundleList != null) {
                    for (int i = 0; i < bundleList.size(); i++) {
                        // Each element must be a Bundle; it is rebuilt through d2.a_2.r.d and cast
                        // to d2.a_2.
                        items[i] = (d2.a_2) d2.a_2.r.d((Bundle) bundleList.get(i));
                    }
                }
                // Absent keys default to 0, -9223372036854775807 and 0 respectively.
                return new d2.b_2(items, bundle.getLong(d2.b_2.j, 0L), bundle.getLong(d2.b_2.k, -9223372036854775807L), bundle.getInt(d2.b_2.l, 0));
            case 17:
                ArrayList uriList = bundle.getParcelableArrayList(d2.a_2.l);
                int[] intArray = bundle.getIntArray(d2.a_2.m);
                long[] longArray = bundle.getLongArray(d2.a_2.n);
                // Absent arrays and the absent Uri list are replaced with empty arrays, so the
                // constructed object never receives null for these three fields.
                return new d2.a_2(bundle.getLong(d2.a_2.j), bundle.getInt(d2.a_2.k), bundle.getInt(d2.a_2.q),
                        intArray == null ? new int[0] : intArray,
                        uriList == null ? new Uri[0] : (Uri[]) uriList.toArray(new Uri[0]),
                        longArray == null ? new long[0] : longArray,
                        bundle.getLong(d2.a_2.o), bundle.getBoolean(d2.a_2.p));
            case 19:
                CharSequence charSequence = bundle.getCharSequence(e2.b_2.t);
                Layout.Alignment alignment = (Layout.Alignment) bundle.getSerializable(e2.b_2.u);
                Layout.Alignment secondAlignment = (Layout.Alignment) bundle.getSerializable(e2.b_2.v);
                Bitmap bitmap = (Bitmap) bundle.getParcelable(e2.b_2.w);
                // Paired values are only taken when both keys are present.
                String xKey = e2.b_2.x;
                // -Float.MAX_VALUE and Integer.MIN_VALUE stand for unset throughout this case and
                // are kept when the keys are missing.
                float xValue = -Float.MAX_VALUE;
                int yValue = Integer.MIN_VALUE;
                if (bundle.containsKey(xKey)) {
                    String yKey = e2.b_2.y;
                    if (bundle.containsKey(yKey)) {
                        xValue = bundle.getFloat(xKey);
                        yValue = bundle.getInt(yKey);
                    }
                }
                String zKey = e2.b_2.z;
                int zValue = bundle.containsKey(zKey) ? bundle.getInt(zKey) : Integer.MIN_VALUE;
                String aKey = e2.b_2.A;
                float aValue = bundle.containsKey(aKey) ? bundle.getFloat(aKey) : -Float.MAX_VALUE;
                String bKey = e2.b_2.B;
                int bValue = bundle.containsKey(bKey) ? bundle.getInt(bKey) : Integer.MIN_VALUE;
                String dKey = e2.b_2.D;
                float dValue = -Float.MAX_VALUE;
                int cValue = Integer.MIN_VALUE;
                // Like the x and y pair, dValue and cValue are read only when both keys exist;
                // with just one of them present both keep their unset defaults.
                if (bundle.containsKey(dKey)) {
                    String cKey = e2.b_2.C;
                    if (bundle.containsKey(cKey)) {
                        dValue = bundle.getFloat(dKey);
                        cValue = bundle.getInt(cKey);
                    }
                }
                String eKey = e2.b_2.E;
                float eValue = bundle.containsKey(eKey) ? bundle.getFloat(eKey) : -Float.MAX_VALUE;
                String fKey = e2.b_2.F;
                float fValue = bundle.containsKey(fKey) ? bundle.getFloat(fKey) : -Float.MAX_VALUE;
                String gKey = e2.b_2.G;
                // Black is used when the colour key is absent, and that absence also clears z.
                int gValue = Color.BLACK;
                if (bundle.containsKey(gKey)) {
                    gValue = bundle.getInt(gKey);
                } else {
                    z = false;
                }
                // True only when the H flag is true and the colour key exists; for example H true
                // with no colour key gives false, because z was cleared.
                boolean hValue = !bundle.getBoolean(e2.b_2.H, false) ? false : z;
                String iKey = e2.b_2.I;
                // The last two arguments default to Integer.MIN_VALUE and 0.0f when their keys are
                // absent.
                return new e2.b_2(charSequence, alignment, secondAlignment, bitmap, xValue, yValue, zValue, aValue, bValue, cValue, dValue, eValue, fValue, hValue, gValue, bundle.containsKey(iKey) ? bundle.getInt(iKey) : Integer.MIN_VALUE, bundle.containsKey(e2.b_2.J) ? bundle.getFloat(e2.b_2.J) : 0.0f);
            default:
                // Every other kind builds t2.b_2, with -1 for each absent int key; the byte array
                // is whatever getByteArray returns, including null.
                return new t2.b_2(bundle.getInt(t2.b_2.g, -1), bundle.getInt(t2.b_2.h, -1), bundle.getInt(t2.b_2.i, -1), bundle.getByteArray(t2.b_2.j));
        }
    }

    @Override
    public Object g(L4.c_2 container) {
        // Kinds 20, 21 and 22 pick three different registrar factory methods; any other kind uses
        // the installations registrar.
        switch (this.kind) {
            case 20:
                return TransportRegistrar.c(container);
            case 21:
                return TransportRegistrar.b(container);
            case 22:
                return TransportRegistrar.a(container);
            default:
                return FirebaseInstallationsRegistrar.a(container);
        }
    }

    @Override
    public void invoke(Object obj) {
        // The cast happens before the switch, so every kind requires a q0_2 listener.
        q0_2 listener = (q0_2) obj;
        switch (kind) {
            case 28:
                // Kind 28 reports the release timeout to the listener as a player error wrapping
                // the timeout exception; every other kind signals that the first frame was
                // rendered.
                ExoTimeoutException exoTimeoutException = new ExoTimeoutException("Player release timed out.");
                listener.onPlayerError(new ExoPlaybackException(2, exoTimeoutException, 1003));
                return;
            default:
                listener.onRenderedFirstFrame();
                return;
        }
    }

    @Override
    public void invokeCallback(Invocation invocation) {
        SharedInstances.a(invocation);
    }

    @Override
    public void onReady(String token) {
        InMemoryTokenStorage.a(token);
    }

    @Override
    public ObjectInputStream provideObjectInputStream(InputStream inputStream) throws IOException {
        return com.vungle.ads.internal.util.g.a(inputStream);
    }

    @Override
    public Object then(Task task) {
        // The task itself is never inspected; the result depends only on kind, giving 403 for kind
        // 9 and -1 otherwise.
        switch (this.kind) {
            case 9:
                return 403;
            default:
                return -1;
        }
    }
}

package app.web.cache;

import android.content.Context;

import b.f.a.c.b.c_2;
import b.f.a.c.b.d;

import java.io.File;

public class WebCacheInitializer implements d {

    @Override
    public void a(Context context, d.a_2 listener) {
        listener.a(new b.f.a.c.e.a_2(context, "/web"));
        c_2.a_2 builder = c_2.e();
        builder.a(20L << 20);
        builder.b(5L << 20);
        builder.a(10 << 10);
        builder.a(new File(context.getCacheDir(), "_server_upload_cache_"));
        listener.a(builder.a());
    }

}

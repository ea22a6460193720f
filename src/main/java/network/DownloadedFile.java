package network;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * A file a service returns as the raw response body (not JSON), e.g. an exported statement.
 * UrlRegistry installs FACTORY ahead of Gson so services may declare it as their result type.
 */
public class DownloadedFile {
    private final byte[] bytes;
    private final MediaType contentType;

    public DownloadedFile(byte[] bytes, MediaType contentType) {
        this.bytes = bytes;
        this.contentType = contentType;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public MediaType getContentType() {
        return contentType;
    }

    /**
     * Writes the content to file, replacing it, and returns the file.
     */
    public File saveTo(File file) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    public static final Converter.Factory FACTORY = new Converter.Factory() {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            if (type != DownloadedFile.class) {
                return null;
            }
            return (Converter<ResponseBody, DownloadedFile>) body -> {
                try {
                    return new DownloadedFile(body.bytes(), body.contentType());
                } finally {
                    body.close();
                }
            };
        }
    };
}

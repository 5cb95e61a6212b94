// Stand-in for the FirebaseUI storage image model: something whose picture can be opened as a
// stream (the storage references of m6).
package models;

import java.io.IOException;
import java.io.InputStream;

public interface ImageModel {
    InputStream open() throws IOException;
}

package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import backend.Backend.Fail;

/**
 * Payments: the Plus products' SKUs from stubs/server/products.txt (read at start), and the check of a Play
 * purchase, which always refuses: no Play keys are here to check a signature, so no purchase makes a user paid.
 */
final class Payments {
    Payments(Backend backend) {
        JsonArray skus = new JsonArray();
        try {
            for (String line : Files.readAllLines(Path.of(System.getProperty("backend.products", "stubs/server/products.txt")))) {
                if (!line.isBlank() && !line.startsWith("#")) skus.add(line.split("\t")[0]);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        JsonObject products = new JsonObject();
        products.add("products", skus);
        backend.get("/v2/payment/products/platform/android", false, r -> products);
        backend.post("/v2/payment/verify/android", false, r -> {
            throw Fail.of(2, "signature", "The purchase's signature cannot be checked");
        });
    }
}

/*
 * Builds a JSON object for a structure by running one description through the type, dimension,
 * block and feature parsers, and returns it as a compact Gson string. Every key is always written,
 * since each parser supplies a default when the text names nothing.
 */
package com.selrino.resonance.parser;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

public class StructureAssembler {
    public static String assemble(String aiDescription) {
        JsonObject json = new JsonObject();

        json.addProperty("type", TypeParser.extractType(aiDescription));
        json.addProperty("style", TypeParser.extractStyle(aiDescription));

        // The array order is width, depth, height, as DimensionParser returns it.
        int[] dims = DimensionParser.extractDimensions(aiDescription);
        json.addProperty("width",  dims[0]);
        json.addProperty("depth",  dims[1]);
        json.addProperty("height", dims[2]);

        json.addProperty("mainMaterial", BlockParser.extractMainMaterial(aiDescription));
        json.addProperty("roofMaterial", BlockParser.extractRoofMaterial(aiDescription));
        json.addProperty("floorMaterial", BlockParser.extractFloorMaterial(aiDescription));

        List<String> features = FeatureParser.extractFeatures(aiDescription);
        JsonArray featArray = new JsonArray();
        features.forEach(featArray::add);
        json.add("features", featArray);

        return json.toString();
    }
}

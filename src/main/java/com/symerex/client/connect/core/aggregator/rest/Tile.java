/*
 * Holds a tile's name, reference type and key/value attributes as public fields; ExternalType's
 * only constant, SERVICE, carries the string "service" that getName returns.
 */
package com.symerex.client.connect.core.aggregator.rest;

import java.util.List;

/**
 * A tile of an aggregator screen.
 */
public class Tile {
    public String name;
    public String ref_type;
    public List<ExtendedMetadata> extended_metadata_attributes;

    public enum ExternalType {
        SERVICE("service");

        private final String name;

        ExternalType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}

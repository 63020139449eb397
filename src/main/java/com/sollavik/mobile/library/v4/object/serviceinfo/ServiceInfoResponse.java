/*
 * Parses a service info JSON document into objects with final fields: a response holds services,
 * each service holds an array of access entries and one capabilities object, and each access entry
 * holds arrays of name and issuer providers for two access types. Each type's nested parser reads
 * one JSON object through a shared android.util.JsonReader, matches keys in a switch, skips
 * unknown keys and returns an instance built from locals that start at defaults, even after a
 * caught error. Control passes from ServiceInfoResponseParser.fromString or read through
 * parseArray into the service, access and provider parsers, and each read must consume exactly its
 * own object so the next sibling can be read.
 */
package com.sollavik.mobile.library.v4.object.serviceinfo;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

/**
 * Model for the service info response: a version, an error code and a list of services,
 * each with its access providers (arrays per access type) and its capabilities.
 */

@SuppressWarnings({"WeakerAccess", "unused"})
public class ServiceInfoResponse extends JsonModel {

    public final String version;
    public final String errorCode;
    // Null when the services key is missing or not a JSON array.
    public final Service[] services;

    public static class Service {
        public final String lastModified, serviceName, company;
        /**
         * An array of access entries rather than a single access object; null when the key is
         * absent or not an array.
         */
        public final Access[] access;
        public final ServiceCapabilities capabilities;

        Service(String lastModified, String serviceName, String company, Access[] access, ServiceCapabilities capabilities) {
            this.lastModified = lastModified;
            this.serviceName = serviceName;
            this.company = company;
            this.access = access;
            this.capabilities = capabilities;
        }

        static class ServiceParser implements ElementParser<Service> {
            @Override
            public Object parseElement(JsonReader reader) { return read(reader); }

            @Override
            public Service[] parseElements(List<Service> elements) {
                return toArray(elements);
            }

            /**
             * Reads one JSON object into a Service. An IOException or IllegalStateException is
             * printed and swallowed, and the Service is still built from whatever was read before
             * the failure. This method therefore never returns null. A JSON null for
             * service_name, last_modified or company leaves that string "".
             */
            public Service read(JsonReader reader) {
                String lastModified = "", serviceName = "", company = "";
                Access[] access = null;
                ServiceCapabilities capabilities = null;
                try {
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String label = reader.nextName();
                        switch(label) {
                            case "service_name": {
                                if (reader.peek() == JsonToken.NULL) { reader.nextNull(); } else { serviceName = reader.nextString(); }
                            } break;
                            case "last_modified": {
                                if (reader.peek() == JsonToken.NULL) { reader.nextNull(); } else { lastModified = reader.nextString(); }
                            } break;
                            case "company": {
                                if (reader.peek() == JsonToken.NULL) { reader.nextNull(); } else { company = reader.nextString(); }
                            } break;
                            case "access": {
                                // Access must be a JSON array here; an object value is skipped and
                                // access stays null.
                                if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                                    access = parseArray(reader, new Access.AccessParser());
                                } else {
                                    reader.skipValue();
                                }
                            } break;
                            // Peeking first means a null or scalar capabilities value is skipped
                            // instead of making the nested beginObject throw.
                            case "capabilities": {
                                if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                                    capabilities = new ServiceCapabilities.ServiceCapabilitiesParser().read(reader);
                                } else {
                                    reader.skipValue();
                                }
                            } break;
                            default: {
                                reader.skipValue();
                            } break;
                        }
                    }
                    reader.endObject();
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                }
                return new Service(lastModified, serviceName, company, access, capabilities);
            }

            public Service[] toArray(List<Service> services) {
                return services != null ? services.toArray(new Service[services.size()]) : new Service[0];
            }
        }
    }

    // Same fields and defaults as the catalog capabilities; only the handling of max_file_size
    // differs.
    public static class ServiceCapabilities {
        public final String deploymentMode;
        public final boolean preview;
        public final boolean sra;
        public final int maxFileSize;
        public final boolean dirSearch;
        public final boolean docApi;

        ServiceCapabilities(String deploymentMode, boolean preview, boolean sra, int maxFileSize, boolean dirSearch, boolean docApi) {
            this.deploymentMode = deploymentMode;
            this.preview = preview;
            this.sra = sra;
            this.maxFileSize = maxFileSize;
            this.dirSearch = dirSearch;
            this.docApi = docApi;
        }

        static class ServiceCapabilitiesParser implements ElementParser<ServiceCapabilities> {
            @Override
            public Object parseElement(JsonReader reader) { return read(reader); }

            @Override
            public ServiceCapabilities[] parseElements(List<ServiceCapabilities> elements) {
                return toArray(elements);
            }

            /**
             * Booleans and deployment_mode are read without type checks, so a value of the wrong
             * type throws IllegalStateException, which is caught and ends this object's read with
             * later fields at their defaults.
             */
            public ServiceCapabilities read(JsonReader reader) {
                String deploymentMode = "";
                boolean preview = false, sra = false, dirSearch = false, docApi = false;
                int maxFileSize = 0;
                try {
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String label = reader.nextName();
                        switch(label) {
                            case "deployment_mode": {
                                deploymentMode = reader.nextString();
                            } break;
                            case "max_file_size": {
                                // nextDouble accepts any number or numeric string, and the cast
                                // truncates toward zero and saturates, so 2.9 gives 2 and 1e12
                                // gives Integer.MAX_VALUE.
                                maxFileSize = (int) reader.nextDouble();
                            } break;
                            case "preview": {
                                preview = reader.nextBoolean();
                            } break;
                            case "dirsearch": {
                                dirSearch = reader.nextBoolean();
                            } break;
                            case "docapi": {
                                docApi = reader.nextBoolean();
                            } break;
                            // Exact, case-sensitive key; a key spelled "sra" goes to the default
                            // branch.
                            case "SRA": {
                                sra = reader.nextBoolean();
                            } break;
                            default: {
                                reader.skipValue();
                            } break;
                        }
                    }
                    reader.endObject();
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                }
                return new ServiceCapabilities(deploymentMode, preview, sra, maxFileSize, dirSearch, docApi);
            }

            public ServiceCapabilities[] toArray(List<ServiceCapabilities> serviceCapabilities) {
                return serviceCapabilities != null ? serviceCapabilities.toArray(new ServiceCapabilities[serviceCapabilities.size()]) : new ServiceCapabilities[0];
            }
        }
    }

    // One access entry; each field holds the providers for one access type, or null when its key
    // is absent or not an array.
    public static class Access {
        public final AuthProvider[] ponLdap;
        public final AuthProvider[] noauth;

        Access(AuthProvider[] ponLdap, AuthProvider[] noauth) {
            this.ponLdap = ponLdap;
            this.noauth = noauth;
        }

        static class AccessParser implements ElementParser<Access> {
            @Override
            public Object parseElement(JsonReader reader) { return read(reader); }

            @Override
            public Access[] parseElements(List<Access> elements) {
                return toArray(elements);
            }

            /**
             * Only ponLDAP and noauth are recognised; any other access type, such as oauth2, goes
             * to the default branch and is skipped.
             */
            public Access read(JsonReader reader) {
                AuthProvider[] ponLdap = null;
                AuthProvider[] noauth = null;
                try {
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String label = reader.nextName();
                        switch(label) {
                            case "ponLDAP": {
                                if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                                    ponLdap = parseArray(reader, new AuthProvider.AuthProviderParser());
                                } else {
                                    reader.skipValue();
                                }
                            } break;
                            case "noauth": {
                                if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                                    noauth = parseArray(reader, new AuthProvider.AuthProviderParser());
                                } else {
                                    reader.skipValue();
                                }
                            } break;
                            default: {
                                reader.skipValue();
                            } break;
                        }
                    }
                    reader.endObject();
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                }
                return new Access(ponLdap, noauth);
            }

            public Access[] toArray(List<Access> access) {
                return access != null ? access.toArray(new Access[access.size()]) : new Access[0];
            }
        }
    }

    // A provider with only a name and an issuer, both "" when absent.
    public static class AuthProvider {
        public final String name, issuer;

        AuthProvider(String name, String issuer) {
            this.name = name;
            this.issuer = issuer;
        }

        static class AuthProviderParser implements ElementParser<AuthProvider> {
            @Override
            public Object parseElement(JsonReader reader) { return read(reader); }

            @Override
            public AuthProvider[] parseElements(List<AuthProvider> elements) {
                return toArray(elements);
            }

            /**
             * Strings are read with nextString, so a JSON null stops the rest of this provider,
             * which is still returned with the values read so far.
             */
            public AuthProvider read(JsonReader reader) {
                String name = "", issuer = "";
                try {
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String label = reader.nextName();
                        switch(label) {
                            case "name": {
                                name = reader.nextString();
                            } break;
                            case "issuer": {
                                issuer = reader.nextString();
                            } break;
                            default: {
                                reader.skipValue();
                            } break;
                        }
                    }
                    reader.endObject();
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                }
                return new AuthProvider(name, issuer);
            }

            public AuthProvider[] toArray(List<AuthProvider> authProviders) {
                return authProviders != null ? authProviders.toArray(new AuthProvider[authProviders.size()]) : new AuthProvider[0];
            }
        }
    }

    public ServiceInfoResponse(String version, String errorCode, Service[] services) {
        this.version = version;
        this.errorCode = errorCode;
        this.services = services;
    }

    public static class ServiceInfoResponseParser implements ElementParser<ServiceInfoResponse> {
        @Override
        public Object parseElement(JsonReader reader) { return read(reader); }

        @Override
        public ServiceInfoResponse[] parseElements(List<ServiceInfoResponse> elements) {
            return toArray(elements);
        }

        /**
         * Returns null for null or empty input, or when closing the reader throws. I/O and state
         * errors during parsing are caught inside read, so malformed text still gives a non-null
         * response holding defaults.
         */
        public ServiceInfoResponse fromString(String jsonString) {
            if (jsonString != null && !jsonString.isEmpty()) {
                try {
                    StringReader sr = new StringReader(jsonString);
                    JsonReader jReader = new JsonReader(sr);
                    ServiceInfoResponse val = read(jReader);
                    jReader.close();
                    return val;
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Reads the top-level object. A repeated key keeps its last value, and a caught failure
         * leaves any field not yet read at "" or null.
         */
        public ServiceInfoResponse read(JsonReader reader) {
            String version = "", errorCode = "";
            Service[] services = null;
            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    String label = reader.nextName();
                    switch(label) {
                        case "version": {
                            version = reader.nextString();
                        } break;
                        case "error_code": {
                            errorCode = reader.nextString();
                        } break;
                        // Only an actual array goes to parseArray; any other value is skipped and
                        // services stays null.
                        case "services": {
                            if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                                services = parseArray(reader, new Service.ServiceParser());
                            } else {
                                reader.skipValue();
                            }
                        } break;
                        default: {
                            reader.skipValue();
                        } break;
                    }
                }
                reader.endObject();
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }
            return new ServiceInfoResponse(version, errorCode, services);
        }

        /**
         * A null list becomes an empty array instead of null; otherwise the responses are copied
         * in list order.
         */
        public ServiceInfoResponse[] toArray(List<ServiceInfoResponse> responses) {
            return responses != null ? responses.toArray(new ServiceInfoResponse[responses.size()]): new ServiceInfoResponse[0];
        }

    }
}

/*
 * Turns a service catalog JSON document into a tree of objects with final fields: a response holds
 * services, and each service holds one access object with up to four named auth providers, a list
 * of links and a capabilities object. Each provider holds its own scopes and resource links. Every
 * type has a nested parser whose read method walks one JSON object with android.util.JsonReader,
 * matches keys in a switch, skips unknown keys and builds the instance from locals that start at
 * defaults. All parsing shares one reader: CatalogResponseParser.read hands the services array to
 * parseArray with a CatalogServiceParser, which calls the access, links and capabilities parsers
 * on that same reader, so each read must stop just past its own closing brace. fromString is the
 * entry point for a raw string.
 */
package com.sollavik.mobile.library.v4.object.serviceinfo;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

/**
 * Model for service catalog response: a version, an error code and a list of services,
 * each with its access providers (one object per access type), links and capabilities.
 */

@SuppressWarnings({"WeakerAccess", "unused"})
public class ServiceCatalogResponse extends JsonModel {

    // Stays "" when the key is absent; because it is read with nextString, a JSON number such as 4
    // arrives as "4".
    public final String version;
    public final String errorCode;
    // Null rather than an empty array when the services key is missing or holds anything other
    // than a JSON array.
    public final CatalogService[] services;

    // One catalog entry: the three strings default to "", while access, links and capabilities
    // stay null when their key is missing or holds a value of the wrong JSON type.
    public static class CatalogService {
        public final String lastModified, serviceName, company;
        public final CatalogAccess access;
        public final Link[] links;
        public final CatalogCapabilities capabilities;

        CatalogService(String lastModified, String serviceName, String company, CatalogAccess access, Link[] links, CatalogCapabilities capabilities) {
            this.lastModified = lastModified;
            this.serviceName = serviceName;
            this.company = company;
            this.access = access;
            this.links = links;
            this.capabilities = capabilities;
        }

        /**
         * Like every parser in this file, parseElement and parseElements only forward to read and
         * toArray, so one parser type serves both for a single nested object and as the element
         * parser passed to parseArray.
         */
        static class CatalogServiceParser implements ElementParser<CatalogService> {
            @Override
            public Object parseElement(JsonReader reader) { return read(reader); }

            @Override
            public CatalogService[] parseElements(List<CatalogService> elements) {
                return toArray(elements);
            }

            /**
             * Expects the reader to be on the start of a service object and consumes it through
             * its closing brace. Keys are matched case-sensitively, and a repeated key overwrites
             * the earlier value, so two "company" entries keep the second. An IOException or
             * IllegalStateException is printed and swallowed, and the service is still built from
             * whatever was read before the failure, so this never returns null.
             */
            public CatalogService read(JsonReader reader) {
                String lastModified = "", serviceName = "", company = "";
                CatalogAccess access = null;
                Link[] links = null;
                CatalogCapabilities capabilities = null;
                try {
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String label = reader.nextName();
                        switch(label) {
                            case "service_name": {
                                // Only these three string fields accept a JSON null: nextNull
                                // consumes it and the field keeps "". Elsewhere in this file,
                                // nextString on a null throws IllegalStateException, which ends
                                // the read of the enclosing object early.
                                if (reader.peek() == JsonToken.NULL) { reader.nextNull(); } else { serviceName = reader.nextString(); }
                            } break;
                            case "last_modified": {
                                if (reader.peek() == JsonToken.NULL) { reader.nextNull(); } else { lastModified = reader.nextString(); }
                            } break;
                            case "company": {
                                if (reader.peek() == JsonToken.NULL) { reader.nextNull(); } else { company = reader.nextString(); }
                            } break;
                            case "access": {
                                // Peeking first lets a null or scalar access value be skipped
                                // instead of reaching beginObject in the nested parser, where it
                                // would throw and abort that parser's read.
                                if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                                    access = new CatalogAccess.CatalogAccessParser().read(reader);
                                } else {
                                    reader.skipValue();
                                }
                            } break;
                            case "links": {
                                if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                                    // Only a real array goes to parseArray; anything else is
                                    // skipped and links stays null.
                                    links = parseArray(reader, new Link.LinkParser());
                                } else {
                                    reader.skipValue();
                                }
                            } break;
                            case "capabilities": {
                                if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                                    capabilities = new CatalogCapabilities.CatalogCapabilitiesParser().read(reader);
                                } else {
                                    reader.skipValue();
                                }
                            } break;
                            // An unknown key's value must still be consumed, including a whole
                            // nested object or array, or the next nextName call would land on a
                            // value and throw.
                            default: {
                                reader.skipValue();
                            } break;
                        }
                    }
                    // Consumes the closing brace so the shared reader is left on the next sibling
                    // element for the caller.
                    reader.endObject();
                } catch (IllegalStateException | IOException e) {
                    // A failure inside one service is printed here and not rethrown, so the caller
                    // sees a partly filled service; the reader stays wherever the failure
                    // happened.
                    e.printStackTrace();
                }
                return new CatalogService(lastModified, serviceName, company, access, links, capabilities);
            }

            /**
             * A null list gives an empty array instead of null; otherwise the elements are copied,
             * in list order, into a typed array of the same size.
             */
            public CatalogService[] toArray(List<CatalogService> services) {
                return services != null ? services.toArray(new CatalogService[services.size()]) : new CatalogService[0];
            }
        }
    }

    // Feature flags and limits of a catalog service: each boolean is false and maxFileSize is 0
    // unless the matching key is present and readable.
    public static class CatalogCapabilities {
        public final String deploymentMode;
        public final boolean preview;
        public final boolean sra;
        public final int maxFileSize;
        public final boolean dirSearch;
        public final boolean docApi;

        CatalogCapabilities(String deploymentMode, boolean preview, boolean sra, int maxFileSize, boolean dirSearch, boolean docApi) {
            this.deploymentMode = deploymentMode;
            this.preview = preview;
            this.sra = sra;
            this.maxFileSize = maxFileSize;
            this.dirSearch = dirSearch;
            this.docApi = docApi;
        }

        static class CatalogCapabilitiesParser implements ElementParser<CatalogCapabilities> {
            @Override
            public Object parseElement(JsonReader reader) { return read(reader); }

            @Override
            public CatalogCapabilities[] parseElements(List<CatalogCapabilities> elements) {
                return toArray(elements);
            }

            /**
             * Reads one capabilities object. Boolean and string keys are read without a type
             * check, so "preview": "yes" throws IllegalStateException, which the catch below
             * handles by stopping the loop, leaving every later field at its default.
             */
            public CatalogCapabilities read(JsonReader reader) {
                String deploymentMode = "";
                boolean preview = false, sra = false, dirSearch = false, docApi = false;
                int maxFileSize = 0;
                try {
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String label = reader.nextName();
                        switch(label) {
                            case "deployment_mode": {
                                // No null check here, unlike the service strings:
                                // "deployment_mode": null throws and ends this object's read.
                                deploymentMode = reader.nextString();
                            } break;
                            case "max_file_size": {
                                try {
                                    // nextInt accepts a number or numeric string that is exactly
                                    // an int, so 1048576 and 1048576.0 both give 1048576.
                                    maxFileSize = reader.nextInt();
                                } catch (NumberFormatException e) {
                                    // For a value such as 2.5 or "big", nextInt throws
                                    // NumberFormatException; the catch skips the value,
                                    // maxFileSize stays 0 and the loop goes on to the next key.
                                    reader.skipValue();
                                }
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
                            // The key is upper case and the switch is case-sensitive, so a key
                            // spelled "sra" falls to the default branch and sra stays false.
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
                return new CatalogCapabilities(deploymentMode, preview, sra, maxFileSize, dirSearch, docApi);
            }

            public CatalogCapabilities[] toArray(List<CatalogCapabilities> serviceCapabilities) {
                return serviceCapabilities != null ? serviceCapabilities.toArray(new CatalogCapabilities[serviceCapabilities.size()]) : new CatalogCapabilities[0];
            }
        }
    }

    // A link of a catalog service; each of the four strings is "" when its key is absent.
    public static class Link {
        public final String rel, type, href, description;

        Link(String rel, String type, String href, String description) {
            this.rel = rel;
            this.type = type;
            this.href = href;
            this.description = description;
        }

        static class LinkParser implements ElementParser<Link> {
            @Override
            public Object parseElement(JsonReader reader) { return read(reader); }

            @Override
            public Link[] parseElements(List<Link> elements) {
                return toArray(elements);
            }

            /**
             * All four values are read with nextString, so a number such as 5 becomes "5", while a
             * JSON null stops the rest of this link and leaves its remaining fields at "".
             */
            public Link read(JsonReader reader) {
                String rel = "", type = "", href = "", description = "";
                try {
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String label = reader.nextName();
                        switch(label) {
                            case "rel": {
                                rel = reader.nextString();
                            } break;
                            case "type": {
                                type = reader.nextString();
                            } break;
                            case "href": {
                                href = reader.nextString();
                            } break;
                            case "description": {
                                description = reader.nextString();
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
                return new Link(rel, type, href, description);
            }

            public Link[] toArray(List<Link> links) {
                return links != null ? links.toArray(new Link[links.size()]) : new Link[0];
            }
        }
    }

    // One provider per access type for a service; each field is null when its key is absent or its
    // value is not a JSON object.
    public static class CatalogAccess {
        public final CatalogAuthProvider ponLdap;
        public final CatalogAuthProvider noauth;
        public final CatalogAuthProvider ponAcl;
        public final CatalogAuthProvider oauth;

        /**
         * The oauth2 argument, filled from the JSON key "oauth2", is stored in the field named
         * oauth.
         */
        CatalogAccess(CatalogAuthProvider ponLdap, CatalogAuthProvider noauth, CatalogAuthProvider ponAcl, CatalogAuthProvider oauth2) {
            this.ponLdap = ponLdap;
            this.noauth = noauth;
            this.ponAcl = ponAcl;
            this.oauth = oauth2;
        }

        static class CatalogAccessParser implements ElementParser<CatalogAccess> {
            @Override
            public Object parseElement(JsonReader reader) { return read(reader); }

            @Override
            public CatalogAccess[] parseElements(List<CatalogAccess> elements) {
                return toArray(elements);
            }

            /**
             * Each recognised key gets its own CatalogAuthProviderParser; key spellings differ in
             * case ("ponLDAP" and "ponacl") and must match exactly, or the value is skipped and
             * the provider stays null.
             */
            public CatalogAccess read(JsonReader reader) {
                CatalogAuthProvider ponLdap = null;
                CatalogAuthProvider noauth = null;
                CatalogAuthProvider ponAcl = null;
                CatalogAuthProvider oauth2 = null;
                try {
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String label = reader.nextName();
                        switch(label) {
                            case "ponLDAP": {
                                if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                                    ponLdap = new CatalogAuthProvider.CatalogAuthProviderParser().read(reader);
                                } else {
                                    reader.skipValue();
                                }
                            } break;
                            case "noauth": {
                                if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                                    noauth = new CatalogAuthProvider.CatalogAuthProviderParser().read(reader);
                                } else {
                                    reader.skipValue();
                                }
                            } break;
                            case "ponacl": {
                                if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                                    ponAcl = new CatalogAuthProvider.CatalogAuthProviderParser().read(reader);
                                } else {
                                    reader.skipValue();
                                }
                            } break;
                            case "oauth2": {
                                if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                                    oauth2 = new CatalogAuthProvider.CatalogAuthProviderParser().read(reader);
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
                return new CatalogAccess(ponLdap, noauth, ponAcl, oauth2);
            }

            public CatalogAccess[] toArray(List<CatalogAccess> access) {
                return access != null ? access.toArray(new CatalogAccess[access.size()]) : new CatalogAccess[0];
            }
        }
    }

    // One auth provider of a catalog service; name and issuer default to "", and scopes and links
    // are null when their key is absent.
    public static class CatalogAuthProvider {
        public final String name, issuer;
        public final Scope[] scopes;
        public final ResourceLink[] links;

        CatalogAuthProvider(String name, String issuer, Scope[] scopes, ResourceLink[] links) {
            this.name = name;
            this.issuer = issuer;
            this.scopes = scopes;
            this.links = links;
        }

        static class CatalogAuthProviderParser implements ElementParser<CatalogAuthProvider> {
            @Override
            public Object parseElement(JsonReader reader) { return read(reader); }

            @Override
            public CatalogAuthProvider[] parseElements(List<CatalogAuthProvider> elements) {
                return toArray(elements);
            }

            /**
             * Reads one provider object; a second "scopes" or "links" key replaces the array read
             * from the first.
             */
            public CatalogAuthProvider read(JsonReader reader) {
                String name = "", issuer = "";
                Scope[] scopes = null;
                ResourceLink[] links = null;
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
                            case "scopes": {
                                // Passed to parseArray with no BEGIN_ARRAY check, so the shape of
                                // the scopes value is left to parseArray.
                                scopes = parseArray(reader, new Scope.ScopeParser());
                            } break;
                            case "links": {
                                links = parseArray(reader, new ResourceLink.ResourceLinkParser());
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
                return new CatalogAuthProvider(name, issuer, scopes, links);
            }

            public CatalogAuthProvider[] toArray(List<CatalogAuthProvider> authProviders) {
                return authProviders != null ? authProviders.toArray(new CatalogAuthProvider[authProviders.size()]) : new CatalogAuthProvider[0];
            }
        }
    }

    // A link attached to an auth provider; unlike Link it carries no type field, and each string
    // defaults to "".
    public static class ResourceLink {
        public final String rel, href, description;

        ResourceLink(String rel, String href, String description) {
            this.rel = rel;
            this.href = href;
            this.description = description;
        }

        /**
         * The only public parser in this file, so ResourceLinkParser can be created from outside
         * this package.
         */
        public static class ResourceLinkParser implements ElementParser<ResourceLink> {
            @Override
            public Object parseElement(JsonReader reader) { return read(reader); }

            @Override
            public ResourceLink[] parseElements(List<ResourceLink> elements) {
                return toArray(elements);
            }

            /**
             * Same pattern as the link parser: three nextString reads, unknown keys skipped,
             * errors printed and a partly filled link returned.
             */
            public ResourceLink read(JsonReader reader) {
                String rel = "", href = "", description = "";
                try {
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String label = reader.nextName();
                        switch(label) {
                            case "rel": {
                                rel = reader.nextString();
                            } break;
                            case "href": {
                                href = reader.nextString();
                            } break;
                            case "description": {
                                description = reader.nextString();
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
                return new ResourceLink(rel, href, description);
            }

            public ResourceLink[] toArray(List<ResourceLink> resourceLinks) {
                return resourceLinks != null ? resourceLinks.toArray(new ResourceLink[resourceLinks.size()]) : new ResourceLink[0];
            }
        }
    }

    // A named scope of an auth provider, with "" for any missing field.
    public static class Scope {
        public final String name, description;

        Scope(String name, String description) {
            this.name = name;
            this.description = description;
        }

        static class ScopeParser implements ElementParser<Scope> {
            @Override
            public Object parseElement(JsonReader reader) { return read(reader); }

            @Override
            public Scope[] parseElements(List<Scope> elements) {
                return toArray(elements);
            }

            /**
             * A JSON null for name or description makes nextString throw, so the scope is returned
             * with that field and any later ones at "".
             */
            public Scope read(JsonReader reader) {
                String name = "", description = "";
                try {
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String label = reader.nextName();
                        switch(label) {
                            case "name": {
                                name = reader.nextString();
                            } break;
                            case "description": {
                                description = reader.nextString();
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
                return new Scope(name, description);
            }

            public Scope[] toArray(List<Scope> scopes) {
                return scopes != null ? scopes.toArray(new Scope[scopes.size()]) : new Scope[0];
            }
        }
    }

    // Stores its arguments as given, so a caller may pass null services.
    public ServiceCatalogResponse(String version, String errorCode, CatalogService[] services) {
        this.version = version;
        this.errorCode = errorCode;
        this.services = services;
    }

    public static class CatalogResponseParser implements ElementParser<ServiceCatalogResponse> {
        @Override
        public Object parseElement(JsonReader reader) { return read(reader); }

        @Override
        public ServiceCatalogResponse[] parseElements(List<ServiceCatalogResponse> elements) {
            return toArray(elements);
        }

        /**
         * Reads the top-level object, keeping only version, error_code and services. error_code
         * goes through nextString, so a numeric code 0 arrives as "0". On an error the response is
         * still built from the fields read so far, so the result is never null.
         */
        public ServiceCatalogResponse read(JsonReader reader) {
            String version = "", errorCode = "";
            CatalogService[] services = null;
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
                        // Any non-array services value is skipped and services stays null.
                        case "services": {
                            if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                                services = parseArray(reader, new CatalogService.CatalogServiceParser());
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
            return new ServiceCatalogResponse(version, errorCode, services);
        }

        /**
         * A null list becomes an empty array; otherwise the responses are copied in order.
         */
        public ServiceCatalogResponse[] toArray(List<ServiceCatalogResponse> responses) {
            return responses != null ? responses.toArray(new ServiceCatalogResponse[responses.size()]): new ServiceCatalogResponse[0];
        }

        /**
         * Returns null for a null or empty string. Any other input goes through read, which
         * catches its own parse errors, so "abc" yields a response with version "", errorCode ""
         * and services null rather than null.
         */
        public ServiceCatalogResponse fromString(String jsonString) {
            if (jsonString != null && !jsonString.isEmpty()) {
                try {
                    StringReader sr = new StringReader(jsonString);
                    JsonReader jReader = new JsonReader(sr);
                    ServiceCatalogResponse val = read(jReader);
                    // Closing the JsonReader also closes the StringReader; an IOException from
                    // close is caught below and the method then returns null.
                    jReader.close();
                    return val;
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }
}

// Stand-in for Play Billing's QueryProductDetailsParams (com.android.billingclient.api): the
// products that a details query asks for.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class QueryProductDetailsParams {

    private final List<Product> productList;

    private QueryProductDetailsParams(List<Product> productList) {
        this.productList = productList;
    }

    List<Product> getProductList() {
        return productList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final List<Product> list = new ArrayList<>();

        public Builder setProductList(List<Product> productList) {
            list.clear();
            list.addAll(productList);
            return this;
        }

        /**
         * An empty list, or products of mixed types, still build here; Play Billing's build throws
         * for both.
         */
        public QueryProductDetailsParams build() {
            return new QueryProductDetailsParams(new ArrayList<>(list));
        }
    }

    public static final class Product {
        private final String productId;
        private final String productType;

        private Product(String productId, String productType) {
            this.productId = productId;
            this.productType = productType;
        }

        String getProductId() {
            return productId;
        }

        String getProductType() {
            return productType;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private String productId;
            private String productType;

            public Builder setProductId(String id) {
                this.productId = id;
                return this;
            }

            public Builder setProductType(String type) {
                this.productType = type;
                return this;
            }

            /**
             * A missing id or type still builds here; Play Billing throws.
             */
            public Product build() {
                return new Product(productId, productType);
            }
        }
    }
}

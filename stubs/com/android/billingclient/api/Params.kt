// Stand-in for Google Play Billing: the parameter objects that BillingPlugin builds.
package com.android.billingclient.api

class PendingPurchasesParams private constructor() {
    class Builder {
        fun enableOneTimeProducts() = this
        fun build() = PendingPurchasesParams()
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class QueryProductDetailsParams private constructor(internal val ids: List<String>) {
    class Product private constructor(internal val id: String) {
        class Builder {
            private var id = ""
            fun setProductId(id: String) = apply { this.id = id }
            /**
             * The product type is ignored here, while the real builder keeps it for the query.
             */
            fun setProductType(type: String) = this
            fun build() = Product(id)
        }

        companion object {
            @JvmStatic
            fun newBuilder() = Builder()
        }
    }

    class Builder {
        private var ids = emptyList<String>()
        fun setProductList(products: List<Product>) = apply { ids = products.map { it.id } }
        fun build() = QueryProductDetailsParams(ids)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams private constructor(internal val productId: String) {
    class ProductDetailsParams private constructor(internal val details: ProductDetails) {
        class Builder {
            private var details: ProductDetails? = null
            fun setProductDetails(details: ProductDetails) = apply { this.details = details }
            fun build() = ProductDetailsParams(details!!)
        }

        companion object {
            @JvmStatic
            fun newBuilder() = Builder()
        }
    }

    class Builder {
        private var productId = ""
        /**
         * Keeps only the first entry's product id, where the real builder keeps the whole list.
         */
        fun setProductDetailsParamsList(list: List<ProductDetailsParams>) =
            apply { productId = list.first().details.productId }
        fun build() = BillingFlowParams(productId)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class QueryPurchasesParams private constructor() {
    class Builder {
        fun setProductType(type: String) = this
        fun build() = QueryPurchasesParams()
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class ConsumeParams private constructor(val purchaseToken: String) {
    companion object {
        @JvmStatic
        fun newBuilder() = TokenParamsBuilder(::ConsumeParams)
    }
}

class AcknowledgePurchaseParams private constructor(val purchaseToken: String) {
    companion object {
        @JvmStatic
        fun newBuilder() = TokenParamsBuilder(::AcknowledgePurchaseParams)
    }
}

class TokenParamsBuilder<T> internal constructor(private val params: (String) -> T) {
    private var token = ""
    fun setPurchaseToken(token: String) = apply { this.token = token }
    fun build() = params(token)
}

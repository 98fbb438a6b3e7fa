/*
 * Defines two protobuf message types with their builders: a cancel request carrying an order id
 * and an order status, and a cancel response carrying an order id and a result code. Callers
 * either fill a builder through its setters and call build, or parse bytes through the static
 * parseFrom methods. Those methods route through each type's PARSER into the builder's mergeFrom
 * loop and then into buildPartial. The static initializer at the bottom builds the file
 * descriptor, and both message types look up their descriptor and field accessor table in its
 * static fields. A field equal to zero counts as unset: it is skipped when writing, when computing
 * size and when merging.
 */
package com.travel.edriver.protobuf;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

/**
 * Serves as a namespace for the two message types and holds the static descriptor state they
 * share.
 */
public final class OrderCancel {

  /**
   * Request message; the two value fields are assigned only by buildPartial, so a message is not
   * changed after it is returned, and instances, including the shared DEFAULT_INSTANCE, can be
   * handed around freely.
   */
  public static final class OrderCancelRequest extends GeneratedMessageV3 implements MessageOrBuilder {
    private static final long serialVersionUID = 0L;
    /**
     * Shared empty message with orderId 0 and orderStatus 0; toBuilder and mergeRequest compare
     * against it by identity to skip work.
     */
    private static final OrderCancelRequest DEFAULT_INSTANCE = new OrderCancelRequest();
    /**
     * Stateless parser shared by all parseFrom overloads; every call decodes into its own fresh
     * builder, so parses do not share state.
     */
    private static final Parser<OrderCancelRequest> PARSER = new AbstractParser<OrderCancelRequest>() {
      @Override
      public OrderCancelRequest parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        OrderCancelRequestBuilder builder = OrderCancelRequest.newBuilder();
        try {
          builder.mergeFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          // Attaches whatever fields were read before the error, so a caller can inspect the
          // partial message through the exception.
          throw e.setUnfinishedMessage(builder.buildPartial());
        } catch (UninitializedMessageException e) {
          // Converts to InvalidProtocolBufferException so callers of the parser see one exception
          // type, still carrying the partial message.
          throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
        } catch (IOException e) {
          // Plain stream errors are wrapped the same way, keeping the cause and the partial
          // message.
          throw new InvalidProtocolBufferException(e).setUnfinishedMessage(builder.buildPartial());
        }
        // buildPartial skips the initialization check; for this type isInitialized is always true,
        // so nothing is lost by skipping it.
        return builder.buildPartial();
      }
    };

    /**
     * Used for DEFAULT_INSTANCE and newInstance; both value fields stay at zero.
     */
    private OrderCancelRequest() {
    }

    /**
     * The superclass takes the builder's unknown fields here; the two value fields are copied
     * afterwards by buildPartial.
     */
    private OrderCancelRequest(GeneratedMessageV3.Builder<?> builder) {
      super(builder);
    }

    /**
     * Returns a fresh empty message rather than the shared DEFAULT_INSTANCE.
     */
    @Override
    protected Object newInstance(UnusedPrivateParameter unused) {
      return new OrderCancelRequest();
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
      return unknownFields;
    }

    public static final Descriptors.Descriptor getDescriptor() {
      return OrderCancel.requestDescriptor;
    }

    @Override
    protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
      // The message and its builder share one table; ensureFieldAccessorsInitialized binds the
      // accessors on the first call, and later calls return the already bound table.
      return OrderCancel.requestFieldAccessorTable.ensureFieldAccessorsInitialized(OrderCancelRequest.class, OrderCancelRequestBuilder.class);
    }

    /**
     * Field numbers match the tags in writeTo and mergeFrom: a tag is the field number shifted
     * left three bits plus wire type 0 for varints, so field 1 is tag 8 and field 2 is tag 16.
     */
    public static final int ORDERID_FIELD_NUMBER = 1;
    /**
     * Zero means unset: a zero value is neither serialized nor copied by mergeRequest.
     */
    private long orderId_;
    /**
     * <code>int64 orderId = 1;</code>
     */
    public long getOrderId() {
      return orderId_;
    }

    public static final int ORDERSTATUS_FIELD_NUMBER = 2;
    private int orderStatus_;
    /**
     * <code>int32 orderStatus = 2;</code>
     */
    public int getOrderStatus() {
      return orderStatus_;
    }

    /**
     * -1 means not yet computed, 1 means initialized and 0 means not; with no required fields,
     * only 1 is ever stored.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      // There are no required fields, so the check always succeeds and the answer is cached for
      // later calls.
      memoizedIsInitialized = 1;
      return true;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
      // Zero values are skipped, so a default message writes nothing but its unknown fields. An
      // orderId of 5 writes tag byte 8 and then varint 5, two bytes in total.
      if (orderId_ != 0L) {
        output.writeInt64(1, orderId_);
      }
      if (orderStatus_ != 0) {
        output.writeInt32(2, orderStatus_);
      }
      // Unknown fields kept from parsing are written last, so fields with other numbers survive a
      // parse and write round trip.
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      // -1 marks a size not yet computed; caching is valid because the message does not change
      // after it is built.
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      // Example: orderId 5 with orderStatus 0 gives 1 tag byte plus 1 varint byte, 2 in all. An
      // orderStatus of -1 would add 1 + 10 bytes, because a negative int32 is sign-extended to 64
      // bits in varint form.
      if (orderId_ != 0L) {
        size += CodedOutputStream
          .computeInt64Size(1, orderId_);
      }
      if (orderStatus_ != 0) {
        size += CodedOutputStream
          .computeInt32Size(2, orderStatus_);
      }
      size += unknownFields.getSerializedSize();
      memoizedSize = size;
      return size;
    }

    @Override
    public boolean equals(final Object obj) {
      if (obj == this) {
       return true;
      }
      // Objects of other types, builders included, go to the base class comparison instead of
      // returning false here.
      if (!(obj instanceof OrderCancelRequest)) {
        return super.equals(obj);
      }
      OrderCancelRequest other = (OrderCancelRequest) obj;

      if (getOrderId()
          != other.getOrderId()) return false;
      if (getOrderStatus()
          != other.getOrderStatus()) return false;
      // Unknown fields count, so two messages with equal orderId and orderStatus but different
      // unparsed extras are not equal.
      if (!unknownFields.equals(other.unknownFields)) return false;
      return true;
    }

    @Override
    public int hashCode() {
      // Zero marks a hash not yet computed; a hash that happens to come out as 0 is simply
      // recomputed on each call and stays correct.
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      int hash = 41;
      // Mixing in the descriptor and each field number before its value means a request and a
      // response with the same two numbers feed different inputs into the hash.
      hash = (19 * hash) + getDescriptor().hashCode();
      hash = (37 * hash) + ORDERID_FIELD_NUMBER;
      // hashLong folds the 64-bit id into an int so that both halves affect the hash.
      hash = (53 * hash) + Internal.hashLong(
          getOrderId());
      hash = (37 * hash) + ORDERSTATUS_FIELD_NUMBER;
      hash = (53 * hash) + getOrderStatus();
      hash = (29 * hash) + unknownFields.hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    /**
     * The byte-oriented overloads delegate straight to PARSER and report malformed input as
     * InvalidProtocolBufferException; the stream overloads below go through parseWithIOException
     * so that read failures arrive as IOException.
     */
    public static OrderCancelRequest parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static OrderCancelRequest parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static OrderCancelRequest parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static OrderCancelRequest parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static OrderCancelRequest parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static OrderCancelRequest parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static OrderCancelRequest parseFrom(InputStream input) throws IOException {
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static OrderCancelRequest parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix and then exactly that many bytes as one message, so several
     * messages can be read back to back from one stream; at end of stream it returns null instead
     * of a message.
     */
    public static OrderCancelRequest parseDelimitedFrom(InputStream input)
        throws IOException {
      return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
    }
    public static OrderCancelRequest parseDelimitedFrom(InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static OrderCancelRequest parseFrom(
        CodedInputStream input)
        throws IOException {
      return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
    }
    public static OrderCancelRequest parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public OrderCancelRequestBuilder newBuilderForType() {
      return newBuilder();
    }
    /**
     * Starts from DEFAULT_INSTANCE, for which toBuilder returns an empty builder without merging.
     */
    public static OrderCancelRequestBuilder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Copies only the prototype's non-zero fields and its unknown fields; a null prototype fails
     * in mergeRequest as soon as its fields are read.
     */
    public static OrderCancelRequestBuilder newBuilder(OrderCancelRequest prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeRequest(prototype);
    }
    @Override
    protected OrderCancelRequestBuilder newBuilderForType(BuilderParent parent) {
      OrderCancelRequestBuilder builder = new OrderCancelRequestBuilder(parent);
      return builder;
    }

    public static OrderCancelRequest getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static Parser<OrderCancelRequest> parser() {
      return PARSER;
    }

    @Override
    public Parser<OrderCancelRequest> getParserForType() {
      return PARSER;
    }

    @Override
    public OrderCancelRequest getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

    @Override
    public OrderCancelRequestBuilder toBuilder() {
      // Skipping the merge for the default instance avoids copying fields that are all zero
      // anyway.
      return this == DEFAULT_INSTANCE
        ? new OrderCancelRequestBuilder() : new OrderCancelRequestBuilder().mergeRequest(this);
    }

    /**
     * Mutable state for one request. Setters, clear and the mergeFrom overloads change its two
     * fields, and build or buildPartial copies them into a new message each time, so one builder
     * can produce several independent messages. It holds no locks.
     */
    public static final class OrderCancelRequestBuilder extends GeneratedMessageV3.Builder<OrderCancelRequestBuilder> implements  MessageOrBuilder {

      /**
       * Builder copies of the message's two values; zero is both the default and the unset value.
       */
      private long orderId;
      private int orderStatus;

      @Override
      protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return OrderCancel.requestFieldAccessorTable.ensureFieldAccessorsInitialized(OrderCancelRequest.class, OrderCancelRequestBuilder.class);
      }

      // Construct using com.travel.edriver.protobuf.OrderCancel.OrderCancelRequest.newBuilder()
      private OrderCancelRequestBuilder() {
      }

      private OrderCancelRequestBuilder(BuilderParent parent) {
        super(parent);
      }

      @Override
      public OrderCancelRequestBuilder clear() {
        // The base clear handles the unknown fields held by the base builder; the two value fields
        // live here, so they must be zeroed here, or a cleared builder would still carry them.
        super.clear();
        orderId = 0L;
        orderStatus = 0;
        return this;
      }

      @Override
      public Descriptors.Descriptor getDescriptorForType() {
        return OrderCancel.requestDescriptor;
      }

      @Override
      public OrderCancelRequest getDefaultInstanceForType() {
        return OrderCancelRequest.getDefaultInstance();
      }

      @Override
      public OrderCancelRequest build() {
        // isInitialized is always true for this type, so build never throws here and returns the
        // same message buildPartial would.
        OrderCancelRequest result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      @Override
      public OrderCancelRequest buildPartial() {
        // The message constructor takes the unknown fields from the builder; the primitives are
        // copied after that, so later builder changes do not reach the returned message.
        OrderCancelRequest result = new OrderCancelRequest(this);
        result.orderId_ = orderId;
        result.orderStatus_ = orderStatus;
        onBuilt();
        return result;
      }

      @Override
      public OrderCancelRequestBuilder clone() {
        // This and the overrides below only narrow the return type to this builder for chaining;
        // the descriptor-driven behavior is the base class's.
        return super.clone();
      }
      @Override
      public OrderCancelRequestBuilder setField(
          Descriptors.FieldDescriptor field,
          Object value) {
        return super.setField(field, value);
      }
      @Override
      public OrderCancelRequestBuilder clearField(
          Descriptors.FieldDescriptor field) {
        return super.clearField(field);
      }
      @Override
      public OrderCancelRequestBuilder clearOneof(
          Descriptors.OneofDescriptor oneof) {
        return super.clearOneof(oneof);
      }
      @Override
      public OrderCancelRequestBuilder setRepeatedField(
          Descriptors.FieldDescriptor field,
          int index, Object value) {
        return super.setRepeatedField(field, index, value);
      }
      @Override
      public OrderCancelRequestBuilder addRepeatedField(
          Descriptors.FieldDescriptor field,
          Object value) {
        return super.addRepeatedField(field, value);
      }
      @Override
      public OrderCancelRequestBuilder mergeFrom(Message other) {
        // A message of this exact type takes the typed path; any other Message goes through the
        // descriptor-driven base merge.
        if (other instanceof OrderCancelRequest) {
          return mergeRequest((OrderCancelRequest)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public OrderCancelRequestBuilder mergeRequest(OrderCancelRequest other) {
        // Identity check against the shared empty instance: merging it would change nothing, so it
        // returns early and skips onChanged.
        if (other == OrderCancelRequest.getDefaultInstance()) return this;
        // Only non-zero values overwrite, so merging cannot reset a field to zero. A builder with
        // orderId 5 merged with a message with orderId 0 keeps 5; merged with orderId 9, it
        // becomes 9.
        if (other.getOrderId() != 0L) {
          setOrderId(other.getOrderId());
        }
        if (other.getOrderStatus() != 0) {
          setOrderStatus(other.getOrderStatus());
        }
        // Unknown fields are combined with the builder's own, not replaced.
        this.mergeUnknownFields(other.unknownFields);
        onChanged();
        return this;
      }

      @Override
      public final boolean isInitialized() {
        // There are no required fields, so any builder state can be built.
        return true;
      }

      @Override
      public OrderCancelRequestBuilder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        // A null registry throws NullPointerException before any byte is read, which leaves the
        // builder untouched.
        Objects.requireNonNull(extensionRegistry);
        boolean done = false;
        try {
          while (!done) {
            // readTag returns 0 at end of input, which ends the loop through case 0.
            int tag = input.readTag();
            switch (tag) {
              case 0: {
                done = true;
                break;
              }
              // Java matches case labels regardless of their position, so this default sees only
              // tags other than 0, 8 and 16. Those fields are kept as unknown fields;
              // parseUnknownField returns false on an end-group tag, which also stops the loop.
              default: {
                if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                  done = true;
                }
                break;
              }
              // Tag 8 is field 1 as a varint. A repeated field 1 keeps the later value because the
              // field is overwritten: bytes 08 03 08 07 leave orderId at 7. Field 1 sent with wire
              // type 1, tag 9, falls to default and ends up as an unknown field instead.
              case 8: {
                orderId = input.readInt64();
                break;
              }
              // Tag 16 is field 2 as a varint; readInt32 keeps only the low 32 bits of the decoded
              // value.
              case 16: {
                orderStatus = input.readInt32();
                break;
              }
            }
          }
        } catch (InvalidProtocolBufferException e) {
          // unwrapIOException rethrows the underlying IOException when the parse error wraps one,
          // so stream failures keep their original type.
          throw e.unwrapIOException();
        } finally {
          // Placed in finally so that change listeners are told even when parsing stops partway;
          // fields read before a failure stay set in the builder.
          onChanged();
        }
        return this;
      }


      /**
       * <code>int64 orderId = 1;</code>
       */
      public OrderCancelRequestBuilder setOrderId(long value) {
        
        // Any value is accepted, including zero, which has the same wire effect as clearing
        // because zero is not serialized.
        orderId = value;
        onChanged();
        return this;
      }

      /**
       * <code>int32 orderStatus = 2;</code>
       */
      public OrderCancelRequestBuilder setOrderStatus(int value) {
        
        // Negative values are accepted but cost ten bytes on the wire, as computed in
        // getSerializedSize.
        orderStatus = value;
        onChanged();
        return this;
      }

      public long getOrderId() {
        return orderId;
      }

      public int getOrderStatus() {
        return orderStatus;
      }

      /**
       * Same effect as setOrderId(0L).
       */
      public OrderCancelRequestBuilder clearOrderId() {
        orderId = 0L;
        onChanged();
        return this;
      }

      public OrderCancelRequestBuilder clearOrderStatus() {
        orderStatus = 0;
        onChanged();
        return this;
      }
      @Override
      public final OrderCancelRequestBuilder setUnknownFields(
          final UnknownFieldSet unknownFields) {
        // Final and only narrowing the return type; the unknown fields are held by the base
        // builder, not by this class.
        return super.setUnknownFields(unknownFields);
      }

      @Override
      public final OrderCancelRequestBuilder mergeUnknownFields(
          final UnknownFieldSet unknownFields) {
        return super.mergeUnknownFields(unknownFields);
      }
    }
  }


  /**
   * Mirrors OrderCancelRequest member for member, with result in place of orderStatus at field
   * number 2 and the same zero-as-unset rules; only the names and the descriptor differ.
   */
  public static final class OrderCancelResponse extends GeneratedMessageV3 implements MessageOrBuilder {
    private static final long serialVersionUID = 0L;
    /**
     * Shared empty response with orderId 0 and result 0, compared by identity in toBuilder and
     * mergeResponse.
     */
    private static final OrderCancelResponse DEFAULT_INSTANCE = new OrderCancelResponse();
    private static final Parser<OrderCancelResponse> PARSER = new AbstractParser<OrderCancelResponse>() {
      @Override
      public OrderCancelResponse parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        // Fresh builder per parse; errors carry the partial message exactly as in the request
        // parser.
        OrderCancelResponseBuilder builder = OrderCancelResponse.newBuilder();
        try {
          builder.mergeFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          throw e.setUnfinishedMessage(builder.buildPartial());
        } catch (UninitializedMessageException e) {
          throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
        } catch (IOException e) {
          throw new InvalidProtocolBufferException(e).setUnfinishedMessage(builder.buildPartial());
        }
        return builder.buildPartial();
      }
    };

    private OrderCancelResponse() {
    }

    private OrderCancelResponse(GeneratedMessageV3.Builder<?> builder) {
      super(builder);
    }

    @Override
    protected Object newInstance(UnusedPrivateParameter unused) {
      return new OrderCancelResponse();
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
      return unknownFields;
    }

    public static final Descriptors.Descriptor getDescriptor() {
      // Refers to the outer class's static field, so the first call loads OrderCancel and runs its
      // descriptor initializer.
      return OrderCancel.responseDescriptor;
    }

    @Override
    protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
      return OrderCancel.responseFieldAccessorTable.ensureFieldAccessorsInitialized(OrderCancelResponse.class, OrderCancelResponseBuilder.class);
    }

    public static final int ORDERID_FIELD_NUMBER = 1;
    private long orderId_;
    /**
     * <code>int64 orderId = 1;</code>
     */
    public long getOrderId() {
      return orderId_;
    }

    /**
     * Field 2, read under tag 16 in mergeFrom.
     */
    public static final int RESULT_FIELD_NUMBER = 2;
    /**
     * Zero means unset, so a result of 0 cannot be told apart from a missing result after parsing.
     */
    private int result_;
    /**
     * <code>int32 result = 2;</code>
     */
    public int getResult() {
      return result_;
    }

    /**
     * Same cache encoding as the request: -1 not computed, 1 initialized, 0 not.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      memoizedIsInitialized = 1;
      return true;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
      // Zero-valued fields are skipped here as in the request; a response with result 0 carries no
      // field 2 on the wire.
      if (orderId_ != 0L) {
        output.writeInt64(1, orderId_);
      }
      if (result_ != 0) {
        output.writeInt32(2, result_);
      }
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      // Example: orderId 300 takes 1 tag byte plus a 2-byte varint (AC 02), so 3 bytes; result 0
      // adds nothing.
      if (orderId_ != 0L) {
        size += CodedOutputStream
          .computeInt64Size(1, orderId_);
      }
      if (result_ != 0) {
        size += CodedOutputStream
          .computeInt32Size(2, result_);
      }
      size += unknownFields.getSerializedSize();
      memoizedSize = size;
      return size;
    }

    @Override
    public boolean equals(final Object obj) {
      if (obj == this) {
       return true;
      }
      if (!(obj instanceof OrderCancelResponse)) {
        return super.equals(obj);
      }
      OrderCancelResponse other = (OrderCancelResponse) obj;

      if (getOrderId()
          != other.getOrderId()) return false;
      if (getResult()
          != other.getResult()) return false;
      // Unknown fields take part in equality, as in the request.
      if (!unknownFields.equals(other.unknownFields)) return false;
      return true;
    }

    @Override
    public int hashCode() {
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      int hash = 41;
      // The response descriptor differs from the request's, so equal field values in the two types
      // still feed different inputs into the hash.
      hash = (19 * hash) + getDescriptor().hashCode();
      hash = (37 * hash) + ORDERID_FIELD_NUMBER;
      hash = (53 * hash) + Internal.hashLong(
          getOrderId());
      hash = (37 * hash) + RESULT_FIELD_NUMBER;
      hash = (53 * hash) + getResult();
      hash = (29 * hash) + unknownFields.hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    public static OrderCancelResponse parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static OrderCancelResponse parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static OrderCancelResponse parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static OrderCancelResponse parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static OrderCancelResponse parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static OrderCancelResponse parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static OrderCancelResponse parseFrom(InputStream input) throws IOException {
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static OrderCancelResponse parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Length-prefixed read, returning null when the stream is already at its end.
     */
    public static OrderCancelResponse parseDelimitedFrom(InputStream input)
        throws IOException {
      return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
    }
    public static OrderCancelResponse parseDelimitedFrom(InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static OrderCancelResponse parseFrom(
        CodedInputStream input)
        throws IOException {
      return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
    }
    public static OrderCancelResponse parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public OrderCancelResponseBuilder newBuilderForType() {
      return newBuilder();
    }
    public static OrderCancelResponseBuilder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static OrderCancelResponseBuilder newBuilder(OrderCancelResponse prototype) {
      // Copies only the prototype's non-zero fields and its unknown fields into an empty builder.
      return DEFAULT_INSTANCE.toBuilder().mergeResponse(prototype);
    }
    @Override
    protected OrderCancelResponseBuilder newBuilderForType(BuilderParent parent) {
      OrderCancelResponseBuilder builder = new OrderCancelResponseBuilder(parent);
      return builder;
    }

    public static OrderCancelResponse getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static Parser<OrderCancelResponse> parser() {
      return PARSER;
    }

    @Override
    public Parser<OrderCancelResponse> getParserForType() {
      return PARSER;
    }

    @Override
    public OrderCancelResponse getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

    @Override
    public OrderCancelResponseBuilder toBuilder() {
      // The default instance gets a plain new builder, since all its fields are zero.
      return this == DEFAULT_INSTANCE
        ? new OrderCancelResponseBuilder() : new OrderCancelResponseBuilder().mergeResponse(this);
    }

    /**
     * Mutable state for one response, built and merged exactly like the request builder.
     */
    public static final class OrderCancelResponseBuilder extends GeneratedMessageV3.Builder<OrderCancelResponseBuilder> implements  MessageOrBuilder {

      private long orderId;
      private int result;

      @Override
      protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return OrderCancel.responseFieldAccessorTable.ensureFieldAccessorsInitialized(OrderCancelResponse.class, OrderCancelResponseBuilder.class);
      }

      // Construct using com.travel.edriver.protobuf.OrderCancel.OrderCancelResponse.newBuilder()
      private OrderCancelResponseBuilder() {
      }

      private OrderCancelResponseBuilder(BuilderParent parent) {
        super(parent);
      }

      @Override
      public OrderCancelResponseBuilder clear() {
        // Zeroes the two local fields after the base class resets its own state.
        super.clear();
        orderId = 0L;
        result = 0;
        return this;
      }

      @Override
      public Descriptors.Descriptor getDescriptorForType() {
        return OrderCancel.responseDescriptor;
      }

      @Override
      public OrderCancelResponse getDefaultInstanceForType() {
        return OrderCancelResponse.getDefaultInstance();
      }

      @Override
      public OrderCancelResponse build() {
        // The local named result shadows the builder field of the same name within this method.
        OrderCancelResponse result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      @Override
      public OrderCancelResponse buildPartial() {
        OrderCancelResponse result = new OrderCancelResponse(this);
        result.orderId_ = orderId;
        // this.result is needed because the local result is the message; without the qualifier,
        // the line would try to assign the message to an int field and would not compile.
        result.result_ = this.result;
        onBuilt();
        return result;
      }

      @Override
      public OrderCancelResponseBuilder clone() {
        return super.clone();
      }
      @Override
      public OrderCancelResponseBuilder setField(
          Descriptors.FieldDescriptor field,
          Object value) {
        return super.setField(field, value);
      }
      @Override
      public OrderCancelResponseBuilder clearField(
          Descriptors.FieldDescriptor field) {
        return super.clearField(field);
      }
      @Override
      public OrderCancelResponseBuilder clearOneof(
          Descriptors.OneofDescriptor oneof) {
        return super.clearOneof(oneof);
      }
      @Override
      public OrderCancelResponseBuilder setRepeatedField(
          Descriptors.FieldDescriptor field,
          int index, Object value) {
        return super.setRepeatedField(field, index, value);
      }
      @Override
      public OrderCancelResponseBuilder addRepeatedField(
          Descriptors.FieldDescriptor field,
          Object value) {
        return super.addRepeatedField(field, value);
      }
      @Override
      public OrderCancelResponseBuilder mergeFrom(Message other) {
        // Typed merge for this exact type; other Message types use the descriptor-driven base
        // merge.
        if (other instanceof OrderCancelResponse) {
          return mergeResponse((OrderCancelResponse)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public OrderCancelResponseBuilder mergeResponse(OrderCancelResponse other) {
        if (other == OrderCancelResponse.getDefaultInstance()) return this;
        // Only non-zero values overwrite: a builder with result 2 merged with a response whose
        // result is 0 keeps 2.
        if (other.getOrderId() != 0L) {
          setOrderId(other.getOrderId());
        }
        if (other.getResult() != 0) {
          setResult(other.getResult());
        }
        this.mergeUnknownFields(other.unknownFields);
        onChanged();
        return this;
      }

      @Override
      public final boolean isInitialized() {
        return true;
      }

      @Override
      public OrderCancelResponseBuilder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        // A null registry fails before any byte is read.
        Objects.requireNonNull(extensionRegistry);
        boolean done = false;
        try {
          while (!done) {
            int tag = input.readTag();
            switch (tag) {
              case 0: {
                done = true;
                break;
              }
              default: {
                // Tags other than 0, 8 and 16 become unknown fields; an end-group tag stops the
                // loop.
                if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                  done = true;
                }
                break;
              }
              case 8: {
                orderId = input.readInt64();
                break;
              }
              case 16: {
                // Tag 16, field 2 as a varint; a later occurrence overwrites an earlier one.
                result = input.readInt32();
                break;
              }
            }
          }
        } catch (InvalidProtocolBufferException e) {
          // Rethrows the wrapped IOException when there is one, so stream errors keep their type.
          throw e.unwrapIOException();
        } finally {
          // Listeners are told of changes even when parsing fails partway; values read so far stay
          // in the builder.
          onChanged();
        }
        return this;
      }


      /**
       * <code>int64 orderId = 1;</code>
       */
      public OrderCancelResponseBuilder setOrderId(long value) {
        
        orderId = value;
        onChanged();
        return this;
      }

      /**
       * <code>int32 result = 2;</code>
       */
      public OrderCancelResponseBuilder setResult(int value) {
        
        result = value;
        onChanged();
        return this;
      }

      public long getOrderId() {
        return orderId;
      }

      public int getResult() {
        return result;
      }

      public OrderCancelResponseBuilder clearOrderId() {
        orderId = 0L;
        onChanged();
        return this;
      }

      /**
       * Same effect as setResult(0).
       */
      public OrderCancelResponseBuilder clearResult() {
        result = 0;
        onChanged();
        return this;
      }
      @Override
      public final OrderCancelResponseBuilder setUnknownFields(
          final UnknownFieldSet unknownFields) {
        return super.setUnknownFields(unknownFields);
      }

      @Override
      public final OrderCancelResponseBuilder mergeUnknownFields(
          final UnknownFieldSet unknownFields) {
        return super.mergeUnknownFields(unknownFields);
      }
    }
  }

  /**
   * Assigned once by the static initializer below; the nested classes read these through
   * getDescriptor and internalGetFieldAccessorTable.
   */
  private static final Descriptors.Descriptor requestDescriptor;
  private static final GeneratedMessageV3.FieldAccessorTable requestFieldAccessorTable;
  private static final Descriptors.Descriptor responseDescriptor;
  private static final GeneratedMessageV3.FieldAccessorTable responseFieldAccessorTable;

  public static Descriptors.FileDescriptor getFileDescriptor() {
    return fileDescriptor;
  }
  /**
   * Not final, but assigned only in the static initializer.
   */
  private static  Descriptors.FileDescriptor fileDescriptor;
  static {
    // The serialized descriptor is split into string pieces and joined; its content must agree
    // with the field numbers, wire types and message order used by the classes above.
    String[] descriptorData = {
      "\n\024in/OrderCancel.proto\":\n\022OrderCancelReq" +
      "uest\022\017\n\007orderId\030\001 \001(\003\022\023\n\013orderStatus\030\002 \001" +
      "(\005\"6\n\023OrderCancelResponse\022\017\n\007orderId\030\001 \001" +
      "(\003\022\016\n\006result\030\002 \001(\005B*\n\033com.travel.edriver" +
      ".protobufB\013OrderCancelb\006proto3"
    };
    // The empty dependency array means this descriptor is built without referring to any other
    // file descriptor.
    fileDescriptor = Descriptors.FileDescriptor
        .internalBuildGeneratedFileFrom(descriptorData,
          new Descriptors.FileDescriptor[] {
          });

    // Index 0 is taken as the request and index 1, below, as the response, so the two messages
    // must keep that order in the descriptor data.
    requestDescriptor = getFileDescriptor().getMessageTypes().get(0);
    // The names follow field order and are combined with get, set and clear prefixes to find
    // accessor methods by reflection, so they must track both the field list and the method names.
    requestFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        requestDescriptor,
        new String[] { "OrderId", "OrderStatus", });
    // Second message type; its accessor names follow the same naming rule as the request's.
    responseDescriptor = getFileDescriptor().getMessageTypes().get(1);
    responseFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        responseDescriptor,
        new String[] { "OrderId", "Result", });
  }
}

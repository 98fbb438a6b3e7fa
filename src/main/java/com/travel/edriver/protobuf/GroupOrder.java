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

public final class GroupOrder {

    private static Descriptors.FileDescriptor descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[]{"\n\u0013in/GroupOrder.proto\"5\n\u0011GroupOrderRequest\u0012\u000f\n\u0007orderId\u0018\u0001 \u0001(\u0003\u0012\u000f\n\u0007groupId\u0018\u0002 \u0001(\u0003\"5\n\u0012GroupOrderResponse\u0012\u000f\n\u0007orderId\u0018\u0001 \u0001(\u0003\u0012\u000e\n\u0006result\u0018\u0002 \u0001(\u0005B)\n\u001bcom.travel.edriver.protobufB\nGroupOrderb\u0006proto3"},
            new Descriptors.FileDescriptor[0]);
    private static final Descriptors.Descriptor requestDescriptor = getDescriptor().getMessageTypes().get(0);
    private static final GeneratedMessageV3.FieldAccessorTable requestFieldAccessorTable;
    private static final Descriptors.Descriptor responseDescriptor;
    private static final GeneratedMessageV3.FieldAccessorTable responseFieldAccessorTable;

    static {
        String[] requestFieldNames = {"OrderId", "GroupId"};
        requestFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(requestDescriptor, requestFieldNames);
        responseDescriptor = getDescriptor().getMessageTypes().get(1);
        String[] responseFieldNames = {"OrderId", "Result"};
        responseFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(responseDescriptor, responseFieldNames);
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    public static final class GroupOrderRequest extends GeneratedMessageV3 implements MessageOrBuilder {

        private static final long serialVersionUID = 0L;
        public static final int ORDERID_FIELD_NUMBER = 1;
        public static final int GROUPID_FIELD_NUMBER = 2;
        private static final GroupOrderRequest DEFAULT_INSTANCE = new GroupOrderRequest();
        private static final Parser<GroupOrderRequest> PARSER = new AbstractParser<GroupOrderRequest>() {

            @Override
            public GroupOrderRequest parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                Builder builder = GroupOrderRequest.newBuilder();
                try {
                    builder.mergeFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(builder.buildPartial());
                } catch (UninitializedMessageException e) {
                    throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
                } catch (IOException e) {
                    throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(builder.buildPartial());
                }
                return builder.buildPartial();
            }
        };
        private long orderId_;
        private long groupId_;
        private byte memoizedIsInitialized = -1;

        private GroupOrderRequest(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private GroupOrderRequest() {
        }

        @Override
        protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
            return new GroupOrderRequest();
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        public static GroupOrderRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return GroupOrder.requestDescriptor;
        }

        public static GroupOrderRequest parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static GroupOrderRequest parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static GroupOrderRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static GroupOrderRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static GroupOrderRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static GroupOrderRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static GroupOrderRequest parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static GroupOrderRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static GroupOrderRequest parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static GroupOrderRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static GroupOrderRequest parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static GroupOrderRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return GroupOrderRequest.DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(GroupOrderRequest prototype) {
            return GroupOrderRequest.DEFAULT_INSTANCE.toBuilder().mergeFromRequest(prototype);
        }

        public static Parser<GroupOrderRequest> parser() {
            return PARSER;
        }

        public long getOrderId() {
            return this.orderId_;
        }

        public long getGroupId() {
            return this.groupId_;
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (this.orderId_ != 0L) {
                output.writeInt64(1, this.orderId_);
            }

            if (this.groupId_ != 0L) {
                output.writeInt64(2, this.groupId_);
            }

            this.getUnknownFields().writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if (this.orderId_ != 0L) {
                    size += CodedOutputStream.computeInt64Size(1, this.orderId_);
                }

                if (this.groupId_ != 0L) {
                    size += CodedOutputStream.computeInt64Size(2, this.groupId_);
                }

                size += this.getUnknownFields().getSerializedSize();
                this.memoizedSize = size;
                return size;
            }
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            } else if (!(obj instanceof GroupOrderRequest)) {
                return super.equals(obj);
            } else {
                GroupOrderRequest other = (GroupOrderRequest) obj;
                if (this.getOrderId() != other.getOrderId()) {
                    return false;
                } else if (this.getGroupId() != other.getGroupId()) {
                    return false;
                } else {
                    return this.getUnknownFields().equals(other.getUnknownFields());
                }
            }
        }

        @Override
        public int hashCode() {
            if (this.memoizedHashCode != 0) {
                return this.memoizedHashCode;
            } else {
                int hash = 779;
                hash += getDescriptor().hashCode();
                hash = 37 * hash + 1;
                hash = 53 * hash + Internal.hashLong(this.getOrderId());
                hash = 37 * hash + 2;
                hash = 53 * hash + Internal.hashLong(this.getGroupId());
                hash = 29 * hash + this.getUnknownFields().hashCode();
                this.memoizedHashCode = hash;
                return hash;
            }
        }

        @Override
        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return GroupOrder.requestFieldAccessorTable.ensureFieldAccessorsInitialized(GroupOrderRequest.class, Builder.class);
        }

        @Override
        public Parser<GroupOrderRequest> getParserForType() {
            return PARSER;
        }

        @Override
        public GroupOrderRequest getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        @Override
        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder() : (new Builder()).mergeFromRequest(this);
        }

        @Override
        protected Builder newBuilderForType(BuilderParent parent) {
            return new Builder(parent);
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements MessageOrBuilder {

            private long orderId;

            private long groupId;

            @Override
            protected FieldAccessorTable internalGetFieldAccessorTable() {
                return GroupOrder.requestFieldAccessorTable.ensureFieldAccessorsInitialized(GroupOrderRequest.class, Builder.class);
            }

            public Builder mergeFromRequest(GroupOrderRequest other) {
                if (other == GroupOrderRequest.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.getOrderId() != 0L) {
                        this.setOrderId(other.getOrderId());
                    }

                    if (other.getGroupId() != 0L) {
                        this.setGroupId(other.getGroupId());
                    }

                    this.mergeUnknownFields(other.getUnknownFields());
                    this.onChanged();
                    return this;
                }
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                Objects.requireNonNull(extensionRegistry);
                boolean done = false;

                try {
                    while (!done) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 8:
                                this.orderId = input.readInt64();
                                break;
                            case 16:
                                this.groupId = input.readInt64();
                                break;
                            default:
                                if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                    done = true;
                                }
                                break;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw e.unwrapIOException();
                } finally {
                    this.onChanged();
                }

                return this;
            }

            @Override
            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            @Override
            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

            @Override
            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            @Override
            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            @Override
            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof GroupOrderRequest) {
                    return mergeFromRequest((GroupOrderRequest) other);
                }
                super.mergeFrom(other);
                return this;
            }

            @Override
            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            @Override
            public Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            @Override
            public Builder clone() {
                return super.clone();
            }

            @Override
            public GroupOrderRequest buildPartial() {
                GroupOrderRequest result = new GroupOrderRequest(this);
                result.orderId_ = this.orderId;
                result.groupId_ = this.groupId;
                this.onBuilt();
                return result;
            }

            @Override
            public GroupOrderRequest build() {
                GroupOrderRequest result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            @Override
            public Builder clear() {
                super.clear();
                this.orderId = 0L;

                this.groupId = 0L;

                return this;
            }

            @Override
            public GroupOrderRequest getDefaultInstanceForType() {
                return GroupOrderRequest.getDefaultInstance();
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return GroupOrder.requestDescriptor;
            }

            private Builder() {
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
            }

            public Builder setOrderId(long value) {
                this.orderId = value;
                this.onChanged();
                return this;
            }

            public Builder setGroupId(long value) {
                this.groupId = value;
                this.onChanged();
                return this;
            }

            public long getOrderId() {
                return this.orderId;
            }

            public long getGroupId() {
                return this.groupId;
            }

            public Builder clearOrderId() {
                this.orderId = 0L;
                this.onChanged();
                return this;
            }

            public Builder clearGroupId() {
                this.groupId = 0L;
                this.onChanged();
                return this;
            }
        }
    }

    public static final class GroupOrderResponse extends GeneratedMessageV3 implements MessageOrBuilder {

        private static final long serialVersionUID = 0L;
        public static final int ORDERID_FIELD_NUMBER = 1;
        public static final int RESULT_FIELD_NUMBER = 2;
        private static final GroupOrderResponse DEFAULT_INSTANCE = new GroupOrderResponse();
        private static final Parser<GroupOrderResponse> PARSER = new AbstractParser<GroupOrderResponse>() {

            @Override
            public GroupOrderResponse parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                Builder builder = GroupOrderResponse.newBuilder();
                try {
                    builder.mergeFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(builder.buildPartial());
                } catch (UninitializedMessageException e) {
                    throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
                } catch (IOException e) {
                    throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(builder.buildPartial());
                }
                return builder.buildPartial();
            }
        };
        private long orderId_;
        private int result_;
        private byte memoizedIsInitialized = -1;

        private GroupOrderResponse(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private GroupOrderResponse() {
        }

        @Override
        protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
            return new GroupOrderResponse();
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        public static GroupOrderResponse getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return GroupOrder.responseDescriptor;
        }

        public static GroupOrderResponse parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static GroupOrderResponse parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static GroupOrderResponse parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static GroupOrderResponse parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static GroupOrderResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static GroupOrderResponse parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static GroupOrderResponse parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static GroupOrderResponse parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static GroupOrderResponse parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static GroupOrderResponse parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static GroupOrderResponse parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static GroupOrderResponse parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return GroupOrderResponse.DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(GroupOrderResponse prototype) {
            return GroupOrderResponse.DEFAULT_INSTANCE.toBuilder().mergeFromResponse(prototype);
        }

        public static Parser<GroupOrderResponse> parser() {
            return PARSER;
        }

        public long getOrderId() {
            return this.orderId_;
        }

        public int getResult() {
            return this.result_;
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (this.orderId_ != 0L) {
                output.writeInt64(1, this.orderId_);
            }

            if (this.result_ != 0) {
                output.writeInt32(2, this.result_);
            }

            this.getUnknownFields().writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if (this.orderId_ != 0L) {
                    size += CodedOutputStream.computeInt64Size(1, this.orderId_);
                }

                if (this.result_ != 0) {
                    size += CodedOutputStream.computeInt32Size(2, this.result_);
                }

                size += this.getUnknownFields().getSerializedSize();
                this.memoizedSize = size;
                return size;
            }
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            } else if (!(obj instanceof GroupOrderResponse)) {
                return super.equals(obj);
            } else {
                GroupOrderResponse other = (GroupOrderResponse) obj;
                if (this.getOrderId() != other.getOrderId()) {
                    return false;
                } else if (this.getResult() != other.getResult()) {
                    return false;
                } else {
                    return this.getUnknownFields().equals(other.getUnknownFields());
                }
            }
        }

        @Override
        public int hashCode() {
            if (this.memoizedHashCode != 0) {
                return this.memoizedHashCode;
            } else {
                int hash = 779;
                hash += getDescriptor().hashCode();
                hash = 37 * hash + 1;
                hash = 53 * hash + Internal.hashLong(this.getOrderId());
                hash = 37 * hash + 2;
                hash = 53 * hash + this.getResult();
                hash = 29 * hash + this.getUnknownFields().hashCode();
                this.memoizedHashCode = hash;
                return hash;
            }
        }

        @Override
        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return GroupOrder.responseFieldAccessorTable.ensureFieldAccessorsInitialized(GroupOrderResponse.class, Builder.class);
        }

        @Override
        public Parser<GroupOrderResponse> getParserForType() {
            return PARSER;
        }

        @Override
        public GroupOrderResponse getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        @Override
        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder() : (new Builder()).mergeFromResponse(this);
        }

        @Override
        protected Builder newBuilderForType(BuilderParent parent) {
            return new Builder(parent);
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements MessageOrBuilder {

            private long orderId;

            private int result;

            @Override
            protected FieldAccessorTable internalGetFieldAccessorTable() {
                return GroupOrder.responseFieldAccessorTable.ensureFieldAccessorsInitialized(GroupOrderResponse.class, Builder.class);
            }

            public Builder mergeFromResponse(GroupOrderResponse other) {
                if (other == GroupOrderResponse.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.getOrderId() != 0L) {
                        this.setOrderId(other.getOrderId());
                    }

                    if (other.getResult() != 0) {
                        this.setResult(other.getResult());
                    }

                    this.mergeUnknownFields(other.getUnknownFields());
                    this.onChanged();
                    return this;
                }
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                Objects.requireNonNull(extensionRegistry);
                boolean done = false;

                try {
                    while (!done) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 8:
                                this.orderId = input.readInt64();
                                break;
                            case 16:
                                this.result = input.readInt32();
                                break;
                            default:
                                if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                    done = true;
                                }
                                break;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw e.unwrapIOException();
                } finally {
                    this.onChanged();
                }

                return this;
            }

            @Override
            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            @Override
            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

            @Override
            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            @Override
            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            @Override
            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof GroupOrderResponse) {
                    return mergeFromResponse((GroupOrderResponse) other);
                }
                super.mergeFrom(other);
                return this;
            }

            @Override
            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            @Override
            public Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            @Override
            public Builder clone() {
                return super.clone();
            }

            @Override
            public GroupOrderResponse buildPartial() {
                GroupOrderResponse result = new GroupOrderResponse(this);
                result.orderId_ = this.orderId;
                result.result_ = this.result;
                this.onBuilt();
                return result;
            }

            @Override
            public GroupOrderResponse build() {
                GroupOrderResponse result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            @Override
            public Builder clear() {
                super.clear();
                this.orderId = 0L;

                this.result = 0;

                return this;
            }

            @Override
            public GroupOrderResponse getDefaultInstanceForType() {
                return GroupOrderResponse.getDefaultInstance();
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return GroupOrder.responseDescriptor;
            }

            private Builder() {
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
            }

            public Builder setOrderId(long value) {
                this.orderId = value;
                this.onChanged();
                return this;
            }

            public Builder setResult(int value) {
                this.result = value;
                this.onChanged();
                return this;
            }

            public long getOrderId() {
                return this.orderId;
            }

            public int getResult() {
                return this.result;
            }

            public Builder clearOrderId() {
                this.orderId = 0L;
                this.onChanged();
                return this;
            }

            public Builder clearResult() {
                this.result = 0;
                this.onChanged();
                return this;
            }
        }
    }
}

package com.travel.edriver.protobuf;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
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

public final class Heart
{
    private static Descriptors.FileDescriptor fileDescriptor;
    private static final Descriptors.Descriptor requestDescriptor;
    private static final GeneratedMessageV3.FieldAccessorTable requestAccessorTable;
    private static final Descriptors.Descriptor responseDescriptor;
    private static final GeneratedMessageV3.FieldAccessorTable responseAccessorTable;

    public static final class HeartRequest extends GeneratedMessageV3 implements  MessageOrBuilder
    {
        private static final long serialVersionUID=0L;
        private byte memoizedIsInitialized=(byte)-1;
        public static final int TOKEN_FIELD_NUMBER=1;
        private volatile Object token_;
        private HeartRequest()
        {
            this.token_="";
        }

        @Override
        protected Object newInstance(UnusedPrivateParameter unusedPrivateParameter) {
            return new HeartRequest();
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return Heart.requestDescriptor;
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return Heart.requestAccessorTable.ensureFieldAccessorsInitialized(HeartRequest.class, RequestBuilder.class);
        }

        public String getToken() {
            Object object=this.token_;
            if (object instanceof String)
            {
                return (String) object;
            }
            else
            {
                ByteString byteString=(ByteString)object;
                String token=byteString.toStringUtf8();
                this.token_=token;
                return token;
            }
        }

        public ByteString getTokenBytes() {
            Object object=this.token_;
            if (object instanceof String)
            {
                ByteString byteString=ByteString.copyFromUtf8((String)object);
                this.token_=byteString;
                return byteString;
            }
            else
            {
                return (ByteString)object;
            }
        }

        @Override
        public final boolean isInitialized() {
            byte b=this.memoizedIsInitialized;
            if (b==1)
            {
                return true;
            }
            else if (b==0)
            {
                return false;
            }
            else
            {
                this.memoizedIsInitialized=1;
                return true;
            }
        }

        @Override
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            if (!GeneratedMessageV3.isStringEmpty(this.token_))
                GeneratedMessageV3.writeString(codedOutputStream, 1, this.token_);
            this.getUnknownFields().writeTo(codedOutputStream);
        }

        @Override
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            } else {
                int size2 = 0 + (GeneratedMessageV3.isStringEmpty(this.token_) ? 0 : GeneratedMessageV3.computeStringSize(1, this.token_));
                size2 += this.getUnknownFields().getSerializedSize();
                this.memoizedSize = size2;
                return size2;
            }
        }

        @Override
        public boolean equals(Object object) {
            if (object == this) {
                return true;
            } else if (!(object instanceof HeartRequest)) {
                return super.equals(object);
            } else {
                HeartRequest other = (HeartRequest) object;
                boolean result = this.getToken().equals(other.getToken());
                return result && this.getUnknownFields().equals(other.getUnknownFields());
            }
        }

        @Override
        public int hashCode() {
            int hash = this.memoizedHashCode;
            if (hash != 0) {
                return hash;
            } else {
                int hash2 = 779 + getDescriptor().hashCode();
                hash2 = hash2 * 37 + 1;
                hash2 = hash2 * 53 + this.getToken().hashCode();
                hash2 = hash2 * 29 + this.getUnknownFields().hashCode();
                this.memoizedHashCode = hash2;
                return hash2;
            }
        }
        @Override
        public Parser<HeartRequest> getParserForType()
        {
            return PARSER;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        private HeartRequest(Builder<?> builder){
            super(builder);
        }

        public static RequestBuilder newBuilder()
        {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static RequestBuilder newBuilder(HeartRequest request){
            return DEFAULT_INSTANCE.toBuilder().mergeRequest(request);
        }

        public static HeartRequest parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static HeartRequest parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static HeartRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static HeartRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static HeartRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static HeartRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static HeartRequest parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static HeartRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static HeartRequest parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static HeartRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static HeartRequest parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static HeartRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }
        private static final HeartRequest DEFAULT_INSTANCE=new HeartRequest();

        @Override
        public HeartRequest getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static HeartRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static final Parser<HeartRequest> PARSER = new AbstractParser<HeartRequest>() {
            @Override
            public HeartRequest parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                RequestBuilder builder = HeartRequest.newBuilder();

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

        public static Parser<HeartRequest> parser()
        {
            return PARSER;
        }
        @Override
        public RequestBuilder newBuilderForType() {
            return newBuilder();
        }
        @Override
        protected RequestBuilder newBuilderForType(BuilderParent builderParent) {
            return new RequestBuilder(builderParent);
        }

        @Override
        public RequestBuilder toBuilder() {
            return this == DEFAULT_INSTANCE ? new RequestBuilder() : (new RequestBuilder()).mergeRequest(this);
        }
        public static final class RequestBuilder extends Builder<RequestBuilder> implements MessageOrBuilder{
            private Object token;

            @Override
            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return Heart.requestAccessorTable.ensureFieldAccessorsInitialized(HeartRequest.class, RequestBuilder.class);
            }

            private RequestBuilder(BuilderParent parent) {
                super(parent);
                this.token = "";
            }
            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public RequestBuilder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
                Objects.requireNonNull(extensionRegistryLite);
                boolean done = false;

                try {
                    while (!done) {
                        int readTag = codedInputStream.readTag();
                        switch (readTag) {
                            case 0:
                                done = true;
                                break;
                            case 10:
                                this.token = codedInputStream.readStringRequireUtf8();
                                break;
                            default:
                                if (!super.parseUnknownField(codedInputStream, extensionRegistryLite, readTag)) {
                                    done = true;
                                }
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
            public Descriptors.Descriptor getDescriptorForType() {
                return Heart.requestDescriptor;
            }

            @Override
            public HeartRequest getDefaultInstanceForType() {
                return HeartRequest.getDefaultInstance();
            }

            @Override
            public HeartRequest build() {
                HeartRequest request=this.buildPartial();
                if (!request.isInitialized()){
                    throw AbstractMessage.Builder.newUninitializedMessageException(request);
                }else {
                    return request;
                }
            }
            @Override
            public HeartRequest buildPartial() {
                Heart.HeartRequest request = new Heart.HeartRequest(this);
                request.token_ = this.token;
                this.onBuilt();
                return request;
            }
            @Override
            public RequestBuilder clear() {
                super.clear();
                this.token = "";
                return this;
            }

            @Override
            public RequestBuilder setField(Descriptors.FieldDescriptor fieldDescriptor, Object o) {
                return super.setField(fieldDescriptor, o);
            }

            @Override
            public RequestBuilder clearField(Descriptors.FieldDescriptor fieldDescriptor) {
                return super.clearField(fieldDescriptor);
            }

            @Override
            public RequestBuilder clearOneof(Descriptors.OneofDescriptor oneofDescriptor) {
                return super.clearOneof(oneofDescriptor);
            }

            @Override
            public RequestBuilder setRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, int i, Object o) {
                return super.setRepeatedField(fieldDescriptor, i, o);
            }

            @Override
            public RequestBuilder addRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, Object o) {
                return super.addRepeatedField(fieldDescriptor, o);
            }

            @Override
            public RequestBuilder clone() {
                return super.clone();
            }

            @Override
            public RequestBuilder mergeFrom(Message message) {
                return message instanceof Heart.HeartRequest ? this.mergeRequest((Heart.HeartRequest) message) : super.mergeFrom(message);

            }

            public RequestBuilder mergeRequest(HeartRequest request) {
                if (request == HeartRequest.getDefaultInstance()) {
                    return this;
                } else {
                    if (!request.getToken().isEmpty()) {
                        this.token = request.token_;
                        this.onChanged();
                    }

                    this.mergeUnknownFields(request.getUnknownFields());
                    this.onChanged();
                    return this;
                }
            }
            @Override
            public final RequestBuilder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            @Override
            public final RequestBuilder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }
            private RequestBuilder() {
                this.token = "";
            }

            public RequestBuilder setToken(String value) {
                Objects.requireNonNull(value);
                this.token = value;
                this.onChanged();
                return this;
            }

            public String getToken() {
                Object object = this.token;
                if (object instanceof String) {
                    return (String) object;
                }
                String token = ((ByteString) object).toStringUtf8();
                this.token = token;
                return token;
            }

            public RequestBuilder setTokenBytes(ByteString value) {
                Objects.requireNonNull(value);
                checkByteStringIsUtf8(value);
                this.token = value;
                this.onChanged();
                return this;
            }

            public RequestBuilder clearToken() {
                this.token = HeartRequest.getDefaultInstance().getToken();
                this.onChanged();
                return this;
            }
        }
    }
    public static final class HeartResponse extends GeneratedMessageV3 implements MessageOrBuilder {
        private static final long serialVersionUID = 0L;
        private byte memoizedIsInitialized=(byte)-1;
        public static final int RESULT_FIELD_NUMBER = 1;
        private int result_;
        private HeartResponse() {
        }

        @Override
        protected Object newInstance(UnusedPrivateParameter unusedPrivateParameter) {
            return new HeartResponse();
        }

        public static final Descriptors.Descriptor getDescriptor()
        {
            return Heart.responseDescriptor;
        }
        @Override
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return Heart.responseAccessorTable.ensureFieldAccessorsInitialized(HeartResponse.class, ResponseBuilder.class);
        }



        public int getResult() {
            return this.result_;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        @Override
        public final boolean isInitialized() {
            byte b=this.memoizedIsInitialized;
            if (b==1)
            {
                return true;
            }
            else if (b==0)
            {
                return false;
            }
            else
            {
                this.memoizedIsInitialized=1;
                return true;
            }
        }

        @Override
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            int result = this.result_;
            if (result != 0) {
                codedOutputStream.writeInt32(1, result);
            }
            this.getUnknownFields().writeTo(codedOutputStream);
        }

        @Override
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (this.result_ != 0) {
                size += CodedOutputStream.computeInt32Size(1, this.result_);
            }

            size += this.getUnknownFields().getSerializedSize();
            this.memoizedSize = size;
            return size;
        }

        @Override
        public boolean equals(Object object) {
            if (object == this) {
                return true;
            } else if (!(object instanceof HeartResponse)) {
                return super.equals(object);
            } else {
                HeartResponse other = (HeartResponse) object;
                boolean result = this.getResult() == other.getResult();
                return result && this.getUnknownFields().equals(other.getUnknownFields());
            }
        }

        @Override
        public int hashCode() {
            int hash = this.memoizedHashCode;
            if (hash != 0) {
                return hash;
            } else {
                int hash2 = 779 + getDescriptor().hashCode();
                hash2 = hash2 * 37 + 1;
                hash2 = hash2 * 53 + this.getResult();
                hash2 = hash2 * 29 + this.getUnknownFields().hashCode();
                this.memoizedHashCode = hash2;
                return hash2;
            }
        }

        public static HeartResponse parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static HeartResponse parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static HeartResponse parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static HeartResponse parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static HeartResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static HeartResponse parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static HeartResponse parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static HeartResponse parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static HeartResponse parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static HeartResponse parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static HeartResponse parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static HeartResponse parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        @Override
        public ResponseBuilder newBuilderForType() {
            return newBuilder();
        }

        public static ResponseBuilder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static ResponseBuilder newBuilder(HeartResponse prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeResponse(prototype);
        }

        @Override
        public ResponseBuilder toBuilder() {
            return this == DEFAULT_INSTANCE ? new ResponseBuilder() : (new ResponseBuilder()).mergeResponse(this);
        }

        @Override
        protected ResponseBuilder newBuilderForType(BuilderParent parent) {
            return new ResponseBuilder(parent);
        }

        public static HeartResponse getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static final HeartResponse DEFAULT_INSTANCE = new HeartResponse();

        @Override
        public HeartResponse getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        private static final Parser<HeartResponse> PARSER = new AbstractParser<HeartResponse>() {
            @Override
            public HeartResponse parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                ResponseBuilder builder = HeartResponse.newBuilder();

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

        public static Parser<HeartResponse> parser() {
            return PARSER;
        }

        @Override
        public Parser<HeartResponse> getParserForType() {
            return PARSER;
        }

        public static final class ResponseBuilder extends Builder<ResponseBuilder> implements MessageOrBuilder{
            @Override
            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return Heart.responseAccessorTable.ensureFieldAccessorsInitialized(HeartResponse.class, ResponseBuilder.class);
            }

            private ResponseBuilder(BuilderParent parent) {
                super(parent);
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return Heart.responseDescriptor;
            }

            @Override
            public HeartResponse getDefaultInstanceForType() {
                return HeartResponse.getDefaultInstance();
            }
            @Override
            public HeartResponse build() {
                HeartResponse response=this.buildPartial();
                if (!response.isInitialized()){
                    throw AbstractMessage.Builder.newUninitializedMessageException(response);
                }else {
                    return response;
                }
            }
            @Override
            public HeartResponse buildPartial() {
                HeartResponse response = new HeartResponse(this);
                response.result_ = this.result;
                this.onBuilt();
                return response;
            }
            @Override
            public ResponseBuilder clear() {
                super.clear();
                this.result = 0;
                return this;
            }

            @Override
            public ResponseBuilder setField(Descriptors.FieldDescriptor fieldDescriptor, Object o) {
                return super.setField(fieldDescriptor, o);
            }

            @Override
            public ResponseBuilder clearField(Descriptors.FieldDescriptor fieldDescriptor) {
                return super.clearField(fieldDescriptor);
            }

            @Override
            public ResponseBuilder clearOneof(Descriptors.OneofDescriptor oneofDescriptor) {
                return super.clearOneof(oneofDescriptor);
            }

            @Override
            public ResponseBuilder setRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, int i, Object o) {
                return super.setRepeatedField(fieldDescriptor, i, o);
            }

            @Override
            public ResponseBuilder addRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, Object o) {
                return super.addRepeatedField(fieldDescriptor, o);
            }

            @Override
            public ResponseBuilder clone() {
                return super.clone();
            }

            @Override
            public ResponseBuilder mergeFrom(Message message) {
                return message instanceof HeartResponse ? this.mergeResponse((HeartResponse) message) : super.mergeFrom(message);
            }


            public ResponseBuilder mergeResponse(HeartResponse response) {
                if (response == HeartResponse.getDefaultInstance()) {
                    return this;
                } else {
                    if (response.getResult() != 0) {
                        this.setResult(response.getResult());
                    }
                    this.mergeUnknownFields(response.getUnknownFields());
                    this.onChanged();
                    return this;
                }
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public ResponseBuilder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
                Objects.requireNonNull(extensionRegistryLite);
                boolean done = false;

                try {
                    while (!done) {
                        int readTag = codedInputStream.readTag();
                        switch (readTag) {
                            case 0:
                                done = true;
                                break;
                            case 8:
                                this.result = codedInputStream.readInt32();
                                break;
                            default:
                                if (!super.parseUnknownField(codedInputStream, extensionRegistryLite, readTag)) {
                                    done = true;
                                }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw e.unwrapIOException();
                } finally {
                    this.onChanged();
                }
                return this;
            }

            private ResponseBuilder() {

            }


            @Override
            public final ResponseBuilder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            @Override
            public final ResponseBuilder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

            private int result;

            public ResponseBuilder setResult(int value) {
                this.result = value;
                this.onChanged();
                return this;
            }

            public int getResult() {
                return this.result;
            }

            public ResponseBuilder clearResult() {
                this.result = 0;
                this.onChanged();
                return this;
            }
        }

        private HeartResponse(Builder<?> builder) {
            super(builder);
        }
    }
    public static Descriptors.FileDescriptor getFileDescriptor() {
        return fileDescriptor;
    }
    static {
        fileDescriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[]{"\n\u000ein/Heart.proto\"\u001d\n\fHeartRequest\u0012\r\n\u0005token\u0018\u0001 \u0001(\t\"\u001f\n\rHeartResponse\u0012\u000e\n\u0006result\u0018\u0001 \u0001(\u0005B$\n\u001bcom.travel.edriver.protobufB\u0005Heartb\u0006proto3"}, new Descriptors.FileDescriptor[0]);
        requestDescriptor = (Descriptors.Descriptor)getFileDescriptor().getMessageTypes().get(0);
        requestAccessorTable = new GeneratedMessageV3.FieldAccessorTable(requestDescriptor, new String[]{"Token"});
        responseDescriptor = (Descriptors.Descriptor)getFileDescriptor().getMessageTypes().get(1);
        responseAccessorTable = new GeneratedMessageV3.FieldAccessorTable(responseDescriptor, new String[]{"Result"});
    }

}
